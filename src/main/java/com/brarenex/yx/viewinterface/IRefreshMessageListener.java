/*
 * Four callbacks, each passing an unread count: overall, session, system or validation messages.
 */
package com.brarenex.yx.viewinterface;

public interface IRefreshMessageListener {
    void refreshMessageunReader(int unreadCount );
    void refreshSessionMessageunReader(int unreadCount);

    void refreshSystemMessageunReader(int unreadCount);

    void refreshValidationMessageunReader(int unreadCount);
}
