// Stand-in for the sticky-headers library's StickyHeaderLayoutManager (org.zakariya.stickyheaders):
// a vertical LinearLayoutManager. Headers scroll with their sections (none is pinned), so the
// callback is kept but never has a position change to report.
package org.zakariya.stickyheaders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public enum HeaderPosition { STICKY }

    public interface HeaderPositionChangedCallback {
        void onHeaderPositionChanged(int sectionIndex, View header, HeaderPosition oldPosition, HeaderPosition newPosition);
    }

    private HeaderPositionChangedCallback headerPositionChangedCallback;

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager keeps no Context.
        super((Context) null, VERTICAL, false);
    }

    public void setHeaderPositionChangedCallback(HeaderPositionChangedCallback callback) {
        this.headerPositionChangedCallback = callback;
    }
}
