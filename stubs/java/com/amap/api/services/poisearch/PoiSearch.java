// Stand-in for AMap's PoiSearch: searches poi.json for places whose title holds the keyword and
// that lie within the bound's radius of its centre (haversine distance), and answers one page
// (pageNum from 1) on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(search(), 1000);
            }
        });
    }

    private PoiResult search() {
        PoiItem[] all = new Gson().fromJson(new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("poi.json"), StandardCharsets.UTF_8), PoiItem[].class);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all) {
            // This stub needs a bound set before searching, because it reads bound without a
            // check. AMap can run a keyword query without a bound.
            if (item.getTitle().contains(query.query) && distance(bound.center, item.getLatLonPoint()) <= bound.radius) {
                found.add(item);
            }
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        return new PoiResult(new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double lng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(lat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(lng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static class Query {
        private final String query;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * This stub ignores ctgr, so only the keyword and the bound filter the results. AMap also
         * limits results to the POI types named in ctgr.
         */
        public Query(String query, String ctgr) {
            this.query = query;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
