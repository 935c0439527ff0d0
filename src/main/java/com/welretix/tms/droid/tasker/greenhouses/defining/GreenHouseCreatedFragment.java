/*
 * Final confirmation screen for a greenhouse. It receives a GreenhouseTypeHolder argument, decodes
 * its bytes into a GutterConnectedGreenhouseSpecV1 and shows the type's label and key. The
 * complete button clears the stored draft type, registers and saves the decoded spec with the GIS
 * data service, and returns it as bytes in the result intent. The back arrow returns a
 * not-completed result. Arguments are read in onCreate and views are bound in onViewCreated, and
 * clicks depend on both.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bay.GutterConnectedGreenhouseSpecV1;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeHolder;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeStorage;

import java.io.IOException;

public class GreenHouseCreatedFragment extends Fragment implements View.OnClickListener {

    private TextView nameView, growerView;
    /**
     * Type taken from the holder argument; null when no arguments were given.
     */
    private GreenHouseType greenHouseType;
    /**
     * Spec decoded from the holder's bytes; it stays null when decoding throws IOException, and
     * then the complete button returns without finishing.
     */
    private GutterConnectedGreenhouseSpecV1 greenHouse;


    public GreenHouseCreatedFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the holder under 'param1' so that onCreate can read it back, including after the
     * fragment manager recreates the fragment.
     */
    public static GreenHouseCreatedFragment newInstance( GreenhouseTypeHolder type ) {
        GreenHouseCreatedFragment fragment = new GreenHouseCreatedFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs at the end of onViewCreated, after both text views are bound; the label goes in the
     * name field and the key in the grower field.
     */
    private void populateViews() {
        if( greenHouseType == null )
            return;

        nameView.setText(greenHouseType.getLabel());
        growerView.setText(greenHouseType.getKey());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only checks that the host implements CreatedListener and throws otherwise; no reference
        // is kept.
        if (context instanceof CreatedListener) {
            CreatedListener createdListener = (CreatedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if( v.getId() == ResourceIds.bt_complete ) {
            // delete previously created type
            GreenhouseTypeStorage.clear(getContext());

            // Only records the type when greenHouse was decoded; the null check that follows
            // handles a failed decode.
            if( greenHouseType != null && greenHouseType.isComplete() && greenHouse != null ) {
                // The unsent registration uses the type embedded in the decoded spec, not the
                // holder's GreenHouseType.
                GisDataService data_service = (GisDataService) TaskerApp.getInstance().getListScreen();
                data_service.addUnsentType(greenHouse.getGreenhouseType());
            }

            try {
                // Returning here skips setResult and finish, so the screen stays open when the
                // spec could not be decoded, although the stored draft was already cleared above.
                if( greenHouse == null )
                    return;
                GisDataService data_service = (GisDataService) TaskerApp.getInstance().getListScreen();
                // A save failure is only printed; the result below is still returned as completed.
                data_service.saveGreenhouseSpec(greenHouse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // put greenhouse into intent extra
            intent = new Intent();
            intent.putExtra("ag_greenhouse_completed_key", true);
            try {
                // The bytes are re-encoded from the decoded spec; an IOException leaves the data
                // extra out while the completed flag stays true.
                intent.putExtra("ag_greenhouse_data_key", greenHouse.toBytes() );
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {  // back clicked
            // Back also ends the activity with RESULT_OK and differs only in the completed flag
            // being false.
            intent = new Intent();
            intent.putExtra("ag_greenhouse_completed_key", false);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Requires the holder that newInstance stored under 'param1'.
            GreenhouseTypeHolder type = (GreenhouseTypeHolder) getArguments().getSerializable("param1");
            greenHouseType = type.getType();
            try {
                greenHouse = GutterConnectedGreenhouseSpecV1.fromBytes(type.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_gh_created, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(ResourceIds.iv_arrow_back).setOnClickListener(this);
        view.findViewById(ResourceIds.bt_complete).setOnClickListener(this);

        nameView = view.findViewById(ResourceIds.tf_gh_name);
        growerView = view.findViewById(ResourceIds.tf_gh_grower);
        populateViews();
    }

    /**
     * Marker interface with no methods; onAttach requires the host to implement it.
     */
    public interface CreatedListener {
    }
}
