package com.obnovex.android.iqranationalschool;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obnovex.android.iqranationalschool.util.AppData;

/**
 * Fragment that shows a location on a map with a marker.
 */

//*************************************************
public class ArticleFragment extends android.support.v4.b.o {

    MapView mapView;
    private com.google.android.gms.maps.c map;

    /**
     * -1 means no entry has been chosen yet; c() re-shows only an index that is not -1.
     */
    int position = -1;
    //*************************************************
    private void setUpMap(){

        // A failure here is printed and ignored, so the callback is still registered.
        try{
            com.google.android.gms.maps.d.a(h().getApplicationContext());
        }
        catch(Exception e){
            e.printStackTrace();
        }//End of try-catch

        mapView.a(new com.google.android.gms.maps.e() {
            @Override
            public void a(com.google.android.gms.maps.c googleMap) {
                boolean waiting = ArticleFragment.this.map == null;
                ArticleFragment.this.map = googleMap;
                // Either fine or coarse location permission is enough to call map.a(true).
                if(  android.support.v4.b.a.b(h().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED  ||  android.support.v4.b.a.b(h().getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                    map.a(true);
                // An entry chosen before the map was ready is shown now.
                if(waiting && position != -1)
                    showLocation(position);
            }
        });

    }//End of setUpMap()
    //*************************************************
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {

        View views = inflater.inflate(R.layout.article_view, container, false);

        if(savedInstanceState != null)
            position = savedInstanceState.getInt("position");

        mapView = (MapView) views.findViewById(R.id.mapView);

        mapView.a(savedInstanceState);

        g();
        mapView.a();
        // Errors from setUpMap are only logged, so the inflated view is still returned.
        try{
            setUpMap();
        }
        catch(Exception e){
            e.printStackTrace();
        }//End of try-catch

        return views;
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
        String lt = AppData.busLocations.get(index).getLatitude();
        String lng = AppData.busLocations.get(index).getLongitude();
        // Both coordinate strings must parse as decimal numbers; parsing errors here are not
        // caught.
        LatLng latLng = new LatLng(Double.valueOf(lt), Double.valueOf(lng));

        map.a();
        map.a(new com.google.android.gms.maps.model.j()
                        .a(latLng)
                        .a("Bus Is here")
                        .b("Marker Description")
                        .a(com.google.android.gms.maps.model.b
                                .a(R.drawable.small_bus))
        );
        map.a(new com.google.android.gms.maps.model.f().a(latLng));
        map.a(new com.google.android.gms.maps.model.o().a(latLng));


        CameraPosition cameraPosition = new CameraPosition.a()
                .a(latLng)      // Centers the map on the location
                .a(12.0F).a();

        map.a(com.google.android.gms.maps.b.a(cameraPosition));

        this.position = index;
    }
    //*************************************************
    @Override
    public void c() {
        super.c();
        // A bundle from g() takes precedence over the stored index; if it lacks "position", getInt
        // gives 0.
        Bundle data = g();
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
    public void e(Bundle outState) {
        super.e(outState);

        // This is always written, even as -1, so a restored fragment that had shown nothing still
        // skips showLocation.
        outState.putInt("position", this.position);
    }//End of onSaveInstanceState()
    //*************************************************
    @Override
    public void p() {
        super.p();
        mapView.a();

    }//End of onResume()

    //*************************************************
    @Override
    public void q() {
        super.q();
        mapView.b();
    }//End of onPause()

    //*************************************************
    @Override
    public void r() {
        super.r();
        mapView.c();
    }//End of onStop()
    //*************************************************
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.d();
    }//End of onLowMemory()
    //*************************************************
} //End of ArticleFragment.java
