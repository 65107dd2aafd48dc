/*
 * Checks which player each station list of RadioActivity opens and what it stores in the
 * application before doing so. openFirst taps a tab, waits for the first row of that tab's list
 * and taps it, then returns the class name of the started activity. The CNR list takes a
 * confirmation dialog first and passes its station as a HenanBean extra; Radio_List_Activity shows
 * a single list filtered by the type extra.
 */
package com.lornelor.dxxw.walkman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.activity.ListentoTvActivity;
import com.lornelor.dxxw.activity.NetWorkPlaceActivity;
import com.lornelor.dxxw.activity.NetworkActivity;
import com.lornelor.dxxw.activity.RadioActivity;
import com.lornelor.dxxw.m_video.CNRRadioFrag;
import com.lornelor.dxxw.m_video.HnRadioFrag;
import com.lornelor.dxxw.m_video.ListentoTvfragment;
import com.lornelor.dxxw.m_video.NetRadioFrag;
import com.lornelor.dxxw.m_video.PlaceRadioFrag;
import com.lornelor.dxxw.m_video.RadioPlayActivity;
import com.lornelor.dxxw.m_vradio.Radio_List_Activity;
import com.lornelor.dxxw.model.HenanBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** W5: the station lists; each opens the player its item's flags pick. */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    /**
     * Built in each test before openFirst is called; openFirst keeps working on this same screen,
     * tab after tab.
     */
    private RadioActivity radio;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Taps a tab of the station list screen, then the first station of its page. */
    private String openFirst(int tab, Class<? extends Fragment> page) throws Exception {
        radio.findViewById(tab).performClick();
        ListView stations = Walk.page(radio, page).findViewById(R.id.listview);
        Walk.rows(stations, 1);
        Walk.tap(stations, 0);
        // getNextStartedActivity removes the intent, so successive calls on the same screen each
        // see only their own start.
        return shadowOf(radio).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachListOpensThePlayerItsItemsFlagsPick() throws Exception {
        radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Network radio opens NetWorkPlaceActivity with target id 21 and play_live 1.
        assertEquals(NetWorkPlaceActivity.class.getName(), openFirst(R.id.network_radio, NetRadioFrag.class));
        assertEquals(21, Walk.app().getTarget_id());
        assertEquals(1, Walk.app().getPlay_live());

        // Place radio opens NetworkActivity with target id 31 and stores the station's live video
        // stream.
        assertEquals(NetworkActivity.class.getName(), openFirst(R.id.place_radio, PlaceRadioFrag.class));
        assertEquals(31, Walk.app().getTarget_id());
        assertEquals("http://livepull.radio.example/live/ly1zhibo/playlist.m3u8", Walk.app().getVideo_streams());

        // The listen tab opens ListentoTvActivity with target id 111 and play_live 4.
        assertEquals(ListentoTvActivity.class.getName(), openFirst(R.id.listen_radio, ListentoTvfragment.class));
        assertEquals(111, Walk.app().getTarget_id());
        assertEquals(4, Walk.app().getPlay_live());

        radio.findViewById(R.id.cnr_radio).performClick();
        ListView cnr = Walk.page(radio, CNRRadioFrag.class).findViewById(R.id.listview);
        Walk.rows(cnr, 1);
        Walk.tap(cnr, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(radio).getNextStartedActivity();
        assertEquals(RadioPlayActivity.class.getName(), player.getComponent().getClassName());
        // The CNR player gets its station as a HenanBean under "EXTRA", here cid 1001.
        assertEquals(1001, ((HenanBean) player.getParcelableExtra("EXTRA")).getCid());
    }

    @Test
    public void aStationWithoutLiveVideoOpensItsPlayer() throws Exception {
        radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        radio.findViewById(R.id.place_radio).performClick();
        ListView stations = Walk.page(radio, PlaceRadioFrag.class).findViewById(R.id.listview);
        Walk.rows(stations, 2);
        // Row 1 is a place station without live video; it opens NetworkActivity all the same, and
        // the assertion below checks the stored video stream.
        Walk.tap(stations, 1);
        assertEquals(NetworkActivity.class.getName(), shadowOf(radio).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Walk.app().getVideo_streams());
    }

    @Test
    public void theSingleListShowsTheStationsOfItsType() throws Exception {
        // Type 1 titles the single list with the network-station label, and its list holds exactly
        // one station.
        Activity list = Robolectric.buildActivity(Radio_List_Activity.class,
                new Intent().putExtra("type", 1)).setup().get();
        assertEquals("网络台", ((TextView) list.findViewById(R.id.text_context)).getText().toString());
        ListView stations = Walk.page((Radio_List_Activity) list, HnRadioFrag.class).findViewById(R.id.listview);
        Walk.rows(stations, 1);
        assertEquals(1, stations.getAdapter().getCount());
    }
}
