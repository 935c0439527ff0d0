/*
 * Lists the stored greenhouse types in a two-column grid and lets the user pick one or ask for a
 * custom type. onCreate clears any saved draft. onViewCreated loads GutterSpec rows from the GIS
 * data service and converts them with buildTypes into GreenHouseType items for
 * GreenhouseTypeAdapter. The floating button returns the adapter's selected type in the activity
 * result. Item taps go through TypeClickListener, which either moves the selection or tells the
 * host to open the custom form.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ServiceManager;
import app.camera.capture.DisplayUtils;
import app.bay.GutterSpec;

import com.welretix.droid.views.decoration.GridSpacingDecoration;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.typeselect.GreenhouseTypeAdapter;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeStorage;
import com.welretix.tms.droid.tasker.views.SetupStepper;

import java.util.ArrayList;
import java.util.List;

public class GreenHouseTypeFragment extends Fragment implements View.OnClickListener {

    /**
     * Host set in onAttach and cleared in onDetach; TypeClickListener calls it for the add tile.
     */
    private TypeListener listener;
    /**
     * Bound in onViewCreated; both click handlers read its adapter.
     */
    private RecyclerView typeList;

    public GreenHouseTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Copies span, spacing and offset into width, post distance and posts, and the count into
     * lines. A type text such as 'Wide:4' is cut at the first colon to 'Wide'; text without a
     * colon is used whole, and a null type leaves the name null. The type name joins the line
     * label, a dash and the count, so a count of 4 ends in '-4'.
     */
    private List<GreenHouseType> buildTypes( List<GutterSpec> specs ) {
        List<GreenHouseType> types = new ArrayList<>();
        String lineLabel = getString( StringIds.type_line );
        for( GutterSpec spec: specs ) {
            GreenHouseType type = new GreenHouseType();
            type.setBayWidth((float) spec.getSpan());
            type.setDistancePosts((float) spec.getSpacing());
            type.setPosts(spec.getOffset());
            type.setLines(spec.getCount());
            String name = spec.getType();
            if( name != null ) {
                int idx = name.indexOf(":");
                if( idx != -1 ) {
                    name = name.substring(0, idx );
                }
                type.setName(name);
            }
            type.setTypeName(lineLabel + "-" + spec.getCount());
            type.setLines(spec.getCount());
            type.setBayId(spec.getName());
            type.setSummary(type.getSummary());
            types.add(type);
        }
        return types;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host implements TypeListener, since the add tile calls it.
        if (context instanceof TypeListener) {
            listener = (TypeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the floating button is handled. If reading the adapter fails, for example when
        // loading never set one, the exception is printed and the activity still finishes, without
        // this result.
        if( view.getId() == ResourceIds.fab ) {
            Intent intent = new Intent();
            try {
                GreenhouseTypeAdapter typeAdapter = (GreenhouseTypeAdapter) typeList.getAdapter();
                intent.putExtra("ag_green_house_type_key", typeAdapter.getSelectedType());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().finish();
        }
    }

    /**
     * Because the draft is cleared here, GreenHouseTypeActivity opens the list rather than the
     * custom form on its next start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove the previously stored type
        GreenhouseTypeStorage.clear( getContext() );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_greenhouse_type, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is the first step, so it has no back arrow.
        view.findViewById(ResourceIds.iv_arrow_back).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(ResourceIds.tv_description))
                .setText(StringIds.greenhouse_type_description);
        ((TextView) view.findViewById(ResourceIds.tv_title))
                .setText(StringIds.choose_greenhouse_type);

        SetupStepper stepper = new SetupStepper();
        String stepFormat = getResources().getString(StringIds.step_enumeration);
        // Same step text as the custom form: '1/' followed by one less than the stepper's last
        // index.
        String stepText = stepFormat + "  1/" + (stepper.getLastStepIndex() - 1);
        ((TextView) view.findViewById(ResourceIds.tv_step_number)).setText(stepText);

        view.findViewById(ResourceIds.iv_arrow_toward_down).setVisibility(View.INVISIBLE);
        view.findViewById(ResourceIds.iv_question).setVisibility(View.INVISIBLE);

        View fab = view.findViewById(ResourceIds.fab);
        fab.setOnClickListener( this );

        typeList = (RecyclerView) view.findViewById(ResourceIds.rv_greenhouse_type_list);
        // Two columns, matching the span count given to the spacing decoration.
        GridLayoutManager manager = new GridLayoutManager( getContext(), 2);
        typeList.setLayoutManager(manager);
        GridSpacingDecoration decoration = new GridSpacingDecoration( 2 );
        // 16 dp is converted to pixels for the current display before it is used as spacing.
        decoration.setEvenRightSpacing( DisplayUtils.dpToPixels(getContext(), 16f) );
        decoration.setTopSpacing( DisplayUtils.dpToPixels(getContext(), 16f) );
        typeList.addItemDecoration( decoration );

        // If the service lookup or query throws, no adapter is set and the grid stays empty.
        try {
            GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);
            List<GutterSpec> specs = dataService.getAllGreenhouseTypes();
            GreenhouseTypeAdapter adapter = new GreenhouseTypeAdapter(
                    new TypeClickListener(),
                    buildTypes(specs)
            );
            typeList.setAdapter( adapter );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TypeListener {
        void onAddCustomType( Object object );
    }

    /**
     * The add icon asks the host for the custom form, which GreenHouseTypeActivity opens by
     * replacing this fragment.
     */
    class TypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if( v.getId() == ResourceIds.iv_add ) {
                listener.onAddCustomType(null);
            } else {
                // The tapped view's parent is taken as the item root, so tapped views must sit
                // directly inside the item layout; otherwise the position is
                // RecyclerView.NO_POSITION (-1).
                int pos = typeList.getChildAdapterPosition( (View) v.getParent() );
                GreenhouseTypeAdapter adapter = (GreenhouseTypeAdapter) typeList.getAdapter();
                adapter.setSelectedIndex(pos);
                // The whole list is redrawn so that both the old and the new selection update.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
