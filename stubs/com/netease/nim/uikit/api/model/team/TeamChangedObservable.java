package com.netease.nim.uikit.api.model.team;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's team observable (UI kit not served): keeps the registered
 * observers; the in-process IM holds no teams, so nothing changes.
 */
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!teamObservers.contains(observer)) teamObservers.add(observer);
        } else {
            teamObservers.remove(observer);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!memberObservers.contains(observer)) memberObservers.add(observer);
        } else {
            memberObservers.remove(observer);
        }
    }
}
