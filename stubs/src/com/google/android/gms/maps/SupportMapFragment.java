// Stand-in for Google Play services maps (play-services-maps), which can't be had here. An
// androidx Fragment (it can be declared in a layout with <fragment android:name=...>) whose view
// is a plain FrameLayout; getMapAsync hands its GoogleMap stand-in to the callback on the main
// thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        getGoogleMap().setView(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = getGoogleMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    /** The stand-in's own getter, for tests: the map that getMapAsync hands on. */
    public GoogleMap getGoogleMap() {
        if (map == null) {
            map = new GoogleMap(requireContext().getApplicationContext());
            if (getView() != null) {
                map.setView(getView());
            }
        }
        return map;
    }
}
