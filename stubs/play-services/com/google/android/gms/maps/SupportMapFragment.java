// Stand-in for Google Maps' SupportMapFragment (Play services is not on this host): shows a plain
// placeholder view and hands out an in-memory GoogleMap once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    // Light beige, roughly the colour of an empty map.
    private static final int PLACEHOLDER_COLOUR = 0xFFF2EFE9;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        placeholder.setBackgroundColor(PLACEHOLDER_COLOUR);
        return placeholder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) {
            map = new GoogleMap(requireContext());
        }
        for (OnMapReadyCallback callback : waitingCallbacks) {
            deliver(callback);
        }
        waitingCallbacks.clear();
    }

    /** Hands the map to the callback on the main looper; waits for the view if it does not exist yet. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null && getView() != null) {
            deliver(callback);
        } else {
            waitingCallbacks.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap readyMap = map;
        mainHandler.post(() -> callback.onMapReady(readyMap));
    }
}
