package com.brarenex.yx.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.ICltService;
import com.brarenex.yx.service.FirstService;
import com.brarenex.yx.service.SecondService;
import com.brarenex.yx.ui.activity.g.GWelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GuardServicesTest {

    @Test
    public void welcomeStartsBothServicesAndEachBindsTheOther() throws Exception {
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(GWelcomeActivity.class).setup();
        // no newer version on the stand-in: the welcome screen goes on and starts both services
        List<String> started = new ArrayList<>();
        AppRun.settle(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) started.add(next.getComponent().getClassName());
            return started.size() == 2;
        }, 8000);
        assertEquals(Arrays.asList(FirstService.class.getName(), SecondService.class.getName()), started);

        // each service hands out its ICltService; the other one binds it and asks its text
        ServiceController<FirstService> first = Robolectric.buildService(FirstService.class).create();
        ServiceController<SecondService> second = Robolectric.buildService(SecondService.class).create();
        List<String> asked = new ArrayList<>();
        offer(app, FirstService.class, answering(asked, first.get().onBind(new Intent())));
        offer(app, SecondService.class, answering(asked, second.get().onBind(new Intent())));
        first.startCommand(0, 1);
        second.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new TreeSet<>(Arrays.asList("FirstService", "SecondService")), new TreeSet<>(asked));
        assertEquals(2, asked.size());
    }

    private static void offer(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** The service's own binder, noting each text it answers. */
    private static IBinder answering(List<String> asked, IBinder binder) {
        ICltService real = ICltService.Stub.asInterface(binder);
        return new ICltService.Stub() {
            @Override
            public String getServiceText() throws RemoteException {
                String text = real.getServiceText();
                asked.add(text);
                return text;
            }
        };
    }
}
