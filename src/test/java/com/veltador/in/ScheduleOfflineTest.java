package com.veltador.in;

import static com.veltador.in.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleOfflineTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensure();
    }

    @Test
    public void searchListsTrainsBetweenStationsByDeparture() {
        MainActivity home = open(MainActivity.class);
        tapItem((GridView) home.findViewById(R.id.itemsGrid), 0);
        TrainSearch search = follow(home, TrainSearch.class);
        type(search, R.id.fromstationtxt, "Northdale Junction - NDL");
        type(search, R.id.tostationtxt, "Riverport - RVP");
        tap(search, R.id.searchtrainbtn);
        TrainListRes result = follow(search, TrainListRes.class);
        ListView list = (ListView) result.findViewById(R.id.listViewSMS);
        assertEquals(2, list.getAdapter().getCount());
        String first = text(row(list, 0));
        System.out.println(first);
        System.out.println(text(row(list, 1)));
        assertTrue(first.contains("12001"));
    }
}
