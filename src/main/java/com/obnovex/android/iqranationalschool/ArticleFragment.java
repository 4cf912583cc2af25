package com.obnovex.android.iqranationalschool;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obnovex.android.iqranationalschool.util.AppData;

/**
 * Fragment that shows a location on a map with a marker.
 */

//*************************************************
public class ArticleFragment extends Fragment {

    MapView mapView;
    private GoogleMap map;

    /**
     * -1 means no entry has been chosen yet; onStart() re-shows only an index that is not -1.
     */
    int position = -1;
    //*************************************************
    private void setUpMap(){

        // A failure here is printed and ignored, so the callback is still registered.
        try{
            MapsInitializer.initialize(getActivity().getApplicationContext());
        }
        catch(Exception e){
            e.printStackTrace();
        }//End of try-catch

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                boolean waiting = ArticleFragment.this.map == null;
                ArticleFragment.this.map = googleMap;
                // Either fine or coarse location permission is enough to call map.setMyLocationEnabled(true).
                if(  ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED  ||  ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                    map.setMyLocationEnabled(true);
                // An entry chosen before the map was ready is shown now.
                if(waiting && position != -1)
                    showLocation(position);
            }
        });

    }//End of setUpMap()
    //*************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.article_view, container, false);

        if(savedInstanceState != null)
            position = savedInstanceState.getInt("position");

        mapView = (MapView) view.findViewById(R.id.mapView);

        mapView.onCreate(savedInstanceState);

        mapView.onResume();
        // Errors from setUpMap are only logged, so the inflated view is still returned.
        try{
            setUpMap();
        }
        catch(Exception e){
            e.printStackTrace();
        }//End of try-catch

        return view;
    }//End of onCreateView()
    //*************************************************
    public void showLocation(int index)
    {
        setUpMap();
        this.position = index;
        // The index is only kept until the map is ready and the host has (re)loaded the bus list.
        if(map == null || index >= AppData.busLocations.size())
            return;
        // Read the coordinates of the selected entry.
        String latitude = AppData.busLocations.get(index).getLatitude();
        String longitude = AppData.busLocations.get(index).getLongitude();
        // Both coordinate strings must parse as decimal numbers; parsing errors here are not
        // caught.
        LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

        map.clear();
        map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("Bus Is here")
                        .snippet("Marker Description")
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.small_bus))
        );
        map.addCircle(new CircleOptions().center(latLng));
        map.addPolyline(new PolylineOptions().add(latLng));


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Centers the map on the location
                .zoom(12.0F).build();

        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        this.position = index;
    }
    //*************************************************
    @Override
    public void onStart() {
        super.onStart();
        // A bundle from getArguments() takes precedence over the stored index; if it lacks "position", getInt
        // gives 0.
        Bundle data = getArguments();
        if(data != null)
        {
            int position = data.getInt("position");
            showLocation(position);
        }//End of if
        else if(this.position != -1)
        {
            showLocation(this.position);
        }//End of else if
    }//End of onStart()
    //*************************************************
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This is always written, even as -1, so a restored fragment that had shown nothing still
        // skips showLocation.
        outState.putInt("position", this.position);
    }//End of onSaveInstanceState()
    //*************************************************
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }//End of onResume()

    //*************************************************
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }//End of onPause()

    //*************************************************
    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }//End of onStop()
    //*************************************************
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }//End of onLowMemory()
    //*************************************************
} //End of ArticleFragment.java
