/*
 * Robolectric tests for u_2 as a styled-attribute reader, a last-location reader, a route
 * descriptor and a provisioning coordinator. attr builds a one-attribute set, so the resource
 * tests read index 0. cb appends + on font success and - on failure to log, which fonts checks as
 * a whole string, so the order of loads matters.
 */
package android.support.v4.media.session;

import static android.R.attr.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Typeface;
import android.location.*;
import android.os.*;
import drm.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class U2ResourceAndDeviceTest {
    Context ctx = RuntimeEnvironment.getApplication();
    String log = "";
    fontcallback.FontCallback cb = new fontcallback.FontCallback() {
        public void notifySuccess(Typeface t) { log += "+"; }
        public void notifyFailure() { log += "-"; }
    };

    u_2 attr(int id, String v) {
        return u_2.obtainStyledAttributes(ctx, Robolectric.buildAttributeSet().addAttribute(id, v).build(), new int[] {id}, 0);
    }

    /**
     * Indexes follow the requested array: enabled 0, text 1, maxLines 2. maxLines is absent, so
     * getInt falls back to 7 and hasValue is false.
     */
    @Test public void styledAttributes() {
        u_2 a = u_2.obtainStyledAttributes(ctx, Robolectric.buildAttributeSet().addAttribute(text, "hello")
                .addAttribute(enabled, "false").build(), new int[] {enabled, text, maxLines}, 0);
        assertEquals("hello", a.getString(1));
        assertFalse(a.getBoolean(0, true));
        assertEquals(7, a.getInt(2, 7));
        assertFalse(a.hasValue(2));
        // After recycling, any read throws a RuntimeException.
        a.recycleAttributes();
        assertThrows(RuntimeException.class, () -> a.getString(1));
    }

    @Test public void resourcesByIdFirst() {
        // Both a color resource and a literal hex color give a state list. White's default is -1
        // because 0xffffffff is -1 as a signed int.
        assertEquals(-1, attr(textColor, "@android:color/white").getColorStateList(0).getDefaultColor());
        assertEquals(0xffff0000, attr(textColor, "#ff0000").getColorStateList(0).getDefaultColor());
        // Only a drawable resource reference is also cached; a literal color still gives a
        // drawable, but getCachedDrawable returns null.
        u_2 d = attr(background, "@android:drawable/btn_default");
        assertNotNull(d.getDrawable(0));
        assertNotNull(d.getCachedDrawable(0));
        d = attr(background, "#ff0000");
        assertNotNull(d.getDrawable(0));
        assertNull(d.getCachedDrawable(0));
    }

    @Test public void fonts() {
        // Plain text and a string resource are not fonts, so both give null, adding one - to log
        // between them.
        assertNull(attr(text, "x").resolveFont(0, 0, cb));
        assertNull(attr(fontFamily, "@android:string/ok").resolveFont(0, 0, cb));
        u_2 f = attr(fontFamily, "@font/dejavu_sans_mono_oblique");
        Typeface t = f.resolveFont(0, 0, cb);
        assertNotNull(t);
        // The repeated call returns the same Typeface and still reports success, so log ends with
        // three + in all.
        assertSame(t, f.resolveFont(0, 0, cb));
        assertNotNull(attr(fontFamily, "@font/dejavu_sans_mono_family").resolveFont(0, 2, cb));
        assertEquals("-+++", log);
    }

    @Test public void lastKnownLocation() {
        LocationManager lm = ctx.getSystemService(LocationManager.class);
        // The stored location is returned only while the provider is enabled; disabling gps makes
        // the result null, although the location stays stored.
        shadowOf(lm).setProviderEnabled("gps", true);
        shadowOf(lm).setLastKnownLocation("gps", new Location("gps"));
        u_2 u = new u_2(ctx, lm);
        assertNotNull(u.getLastKnownLocation("gps"));
        shadowOf(lm).setProviderEnabled("gps", false);
        assertNull(u.getLastKnownLocation("gps"));
    }

    @Test public void routeDescriptor() {
        u_2 r = new u_2("r1", "TV");
        // With no filters set, the bundle lacks controlFilters. After setFilters and a member list
        // in fieldT, it carries the name, one filter and groupMemberIds.
        assertFalse(r.putCallbackIntentFilters().bundle.containsKey("controlFilters"));
        r.setFilters(List.of(new IntentFilter("a")));
        r.fieldT = new ArrayList<>(List.of("m"));
        Bundle b = r.putCallbackIntentFilters().bundle;
        assertEquals("TV", b.getString("name"));
        assertEquals(1, b.getParcelableArrayList("controlFilters").size());
        assertEquals(List.of("m"), b.getStringArrayList("groupMemberIds"));
    }

    @Test public void provisioning() {
        List<RequestTask> sent = new ArrayList<>();
        // Accepts only messages with what 1 and collects their RequestTask, so sent lists each
        // provisioning request that was posted.
        Handler h = new Handler(Looper.getMainLooper()) {
            public boolean sendMessageAtTime(Message m, long at) { return m.what == 1 && sent.add((RequestTask) m.obj); }
        };
        Object req = new Object();
        DrmSessionImpl s1 = new DrmSessionImpl(() -> req, h), s2 = new DrmSessionImpl(() -> req, h);
        u_2 u = new u_2((ProvisioningManager) null);
        // Two sessions register but only one request goes out: s1, the first, holds the provision
        // request while s2 waits.
        u.registerSession(s1);
        u.registerSession(s2);
        assertEquals(1, sent.size());
        assertSame(req, sent.get(0).request);
        assertSame(req, s1.currentProvisionRequest);
        Exception e = new java.io.IOException();
        // With true, the error reaches the waiting session s2 as its lastError.
        u.stopAllCallbacks(e, true);
        assertSame(e, s2.lastError);
        // Registering again after the stop sends a new request under a different task id.
        u.registerSession(s1);
        assertNotEquals(sent.get(0).taskId, sent.get(1).taskId);
        // With false, the sessions end with different reasons: 3 for s1, which had registered
        // again, and 1 for s2.
        u.stopAllCallbacks(e, false);
        assertEquals(3, s1.lastErrorReason);
        assertEquals(1, s2.lastErrorReason);
    }
}
