/*
 * Checks that ending a scene in SceneInfo writes the time since its start into the scenes table
 * and queues one sdk_scene event in mdata_events. It also checks that a second end with no new
 * start adds nothing. The test moves the start row's createtime back through DbHelper, so a known
 * duration appears without waiting.
 */
package com.lannorio.sdk.base.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannorio.sdk.base.util.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneInfoTest {

    @Test
    public void endOfSceneStoresDurationAndQueuesEvent() {
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        new SceneInfo(null, "battle", SceneInfo.ISSTART);
        ContentValues earlier = new ContentValues();
        // The start is moved 65.5 s into the past. The test expects 65, so the stored duration is
        // in whole seconds with the fraction dropped rather than rounded up to 66.
        earlier.put("createtime", System.currentTimeMillis() - 65500);
        DbHelper.getInstance().update("scenes", earlier, "scenename = ?", new String[]{"battle"});

        new SceneInfo(null, "battle", SceneInfo.ISEND);

        Cursor scene = DbHelper.getInstance().query("scenes", new String[]{"startflag", "duration", "reportflag"},
                "scenename=?", new String[]{"battle"});
        assertTrue(scene.moveToFirst());
        // After the end is handled, the row's startflag must be back at 0 and reportflag at 1.
        assertEquals(0, scene.getInt(0));
        assertEquals(65, scene.getInt(1));
        assertEquals(1, scene.getInt(2));
        scene.close();

        Cursor event = DbHelper.getInstance().query("mdata_events", new String[]{"eventcontent"},
                "eventname=?", new String[]{"sdk_scene"});
        assertTrue(event.moveToFirst());
        // The event content is passed as the failure message, so a failed match shows the whole
        // JSON.
        assertTrue(event.getString(0), event.getString(0).contains("\"duration\":\"65\""));
        event.close();

        // a second end without a new start changes nothing
        new SceneInfo(null, "battle", SceneInfo.ISEND);
        Cursor events = DbHelper.getInstance().query("mdata_events", null, "eventname=?", new String[]{"sdk_scene"});
        assertEquals(1, events.getCount());
        events.close();
    }
}
