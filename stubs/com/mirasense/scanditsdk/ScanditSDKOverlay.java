// Stand-in for the scanner SDK's overlay (the camera device is not rebuilt). It keeps the listeners
// added to it, so that a decoded code can be handed to them the way the SDK would.
package com.mirasense.scanditsdk;

import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;

import java.util.ArrayList;
import java.util.List;

public class ScanditSDKOverlay {
    private final List<ScanditSDKListener> listeners = new ArrayList<>();
    private boolean searchBarShown = true;
    private boolean beepEnabled = true;

    public void addListener(ScanditSDKListener listener) {
        listeners.add(listener);
    }

    public List<ScanditSDKListener> getListeners() {
        return listeners;
    }

    public void showSearchBar(boolean show) {
        searchBarShown = show;
    }

    public boolean isSearchBarShown() {
        return searchBarShown;
    }

    public void setBeepEnabled(boolean enabled) {
        beepEnabled = enabled;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }
}
