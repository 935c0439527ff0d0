/*
 * Form screen for defining a custom greenhouse type from five text inputs: name, bay width,
 * gutters, posts and post distance. onCreate loads any stored type. onViewCreated binds the inputs
 * and then fillFields copies that type into them, so the inputs must be bound before filling. A
 * valid submit builds a GreenHouseType, saves it through GreenhouseTypeStorage, puts it in the
 * result intent and finishes the activity. The back arrow is routed to the host's OnFormListener,
 * and onAttach throws if the host does not implement it.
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

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeStorage;
import com.welretix.tms.droid.tasker.views.SetupStepper;

public class CustomGreenHouseFragment extends Fragment implements View.OnClickListener {

    /**
     * Host callback set in onAttach and cleared in onDetach; onClick uses it only for the back
     * arrow.
     */
    private OnFormListener listener;
    private TextInputLayout bayWidthLayout, guttersLayout, nameLayout, postsLayout, distancePostsLayout;
    /**
     * Previously saved type, read only to prefill the form; onClick builds a fresh local instance
     * instead of changing this one.
     */
    private GreenHouseType greenHouseType;

    private void fillFields() {
        if( greenHouseType == null )
            return;

        // Truncates to two decimals rather than rounding: 3.456 becomes 345.6, then 345 as an int,
        // then 3.45.
        float bayWidth = 1f*((int)(greenHouseType.getBayWidth()*100))/100;
        bayWidthLayout.getEditText().setText(bayWidth+"");

        guttersLayout.getEditText().setText(greenHouseType.getLines()+"");
        nameLayout.getEditText().setText(greenHouseType.getName()+"");

        // Posts are a double, so the same truncation also narrows the value to float, e.g. 2.999
        // shows as 2.99.
        float posts = 1f * ((int)(greenHouseType.getPosts()*100))/100;
        postsLayout.getEditText().setText(posts+"");

        float distancePosts = 1f*((int)(greenHouseType.getDistancePosts()*100))/100;
        distancePostsLayout.getEditText().setText(distancePosts+"");
    }

    /**
     * Accepts only trimmed plain digits with no leading zero and a value other than zero: '12'
     * passes, while '0', '007', '1.5' and '-3' fail. A null layout or empty text returns false
     * before any parsing.
     */
    public boolean isPositiveInteger(TextInputLayout inputLayout) {
        if( inputLayout == null ) {
            return false;
        }

        if( inputLayout.getEditText().getText().toString().length() == 0 ) {
            return false;
        }

        // Zero is rejected here because the final pattern alone still admits '0'.
        if( isZeroValue(inputLayout) ) {
            return false;
        }

        return inputLayout.getEditText().getText().toString().trim().matches("(0|[1-9]\\d*)");
    }

    /**
     * Accepts trimmed digits with an optional fraction that needs at least one digit after the
     * point, and rejects values equal to zero: '2', '2.5' and '.5' pass, while '2.', '0.0' and
     * '-1' fail.
     */
    public boolean isPositiveNumber(TextInputLayout inputLayout) {
        if( inputLayout == null ) {
            return false;
        }

        if( inputLayout.getEditText().getText().toString().length() == 0 ) {
            return false;
        }

        if( isZeroValue(inputLayout) ) {
            return false;
        }

        return inputLayout.getEditText().getText().toString().trim().matches("[0-9]*(\\.[0-9]+)?");
    }

    /**
     * Parses as an int when there is no point and as a double otherwise, so both '0' and '0.00'
     * count as zero. Unparsable text such as '.' or 'abc' is swallowed by the catch and reported
     * as not zero, which leaves the pattern checks in the callers to reject it.
     */
    public boolean isZeroValue(TextInputLayout inputLayout) {
        boolean result = false;
        String val = inputLayout.getEditText().getText().toString().trim();

        try {
            if( val.indexOf(".") == -1 ) {
                int valInt = Integer.parseInt(val);
                result = valInt == 0;
            } else {
                double valDouble = Double.parseDouble(val);
                result = valDouble == 0;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement OnFormListener, because
     * onClick calls the listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFormListener) {
            listener = (OnFormListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow goes to the host; in GreenHouseTypeActivity that calls onBackPressed,
        // which swaps this form for the type list.
        if (view.getId() == ResourceIds.iv_arrow_back) {
            listener.onBackRequested(null);
        } else {
            Intent intent = new Intent();
            // A new instance is filled, so a failed validation leaves the stored type untouched;
            // saving happens only after every field passes.
            GreenHouseType greenHouseType = new GreenHouseType();
            try {
                // Fields are checked top to bottom, and the first invalid one gets an error and
                // ends the click. Each field's error is cleared only once it passes, so a later
                // field keeps an old error until it is reached again.
                if (nameLayout.getEditText().getText() == null ||
                        nameLayout.getEditText().getText().toString().trim().isEmpty()) {
                    nameLayout.setError(getResources().getString(StringIds.custom_greenhouse_name_error));
                    return;
                }
                greenHouseType.setName(nameLayout.getEditText().getText().toString().trim());
                nameLayout.setError(null);

                if( !isPositiveNumber(bayWidthLayout) ) {
                    bayWidthLayout.setError(getResources().getString(StringIds.custom_greenhouse_number_error));
                    return;
                }
                // Float.parseFloat is reached only after isPositiveNumber has accepted the text.
                greenHouseType.setBayWidth(Float.parseFloat(bayWidthLayout.getEditText().getText().toString()));
                bayWidthLayout.setError(null);

                if( !isPositiveInteger(guttersLayout)) {
                    guttersLayout.setError(getResources().getString(StringIds.custom_greenhouse_number_error));
                    return;
                }
                greenHouseType.setLines(Integer.parseInt(guttersLayout.getEditText().getText().toString()));
                guttersLayout.setError(null);

                if( !isPositiveNumber(postsLayout) ) {
                    postsLayout.setError(getResources().getString(StringIds.custom_greenhouse_number_error));
                    return;
                }
                greenHouseType.setPosts(Float.parseFloat(postsLayout.getEditText().getText().toString()));
                postsLayout.setError(null);

                if( !isPositiveNumber(distancePostsLayout) ) {
                    distancePostsLayout.setError(getResources().getString(StringIds.custom_greenhouse_number_error));
                    return;
                }
                greenHouseType.setDistancePosts(Float.parseFloat(distancePostsLayout.getEditText().getText().toString()));
                distancePostsLayout.setError(null);
            } catch (Exception e) {
                // Any parse failure left after the checks ends the click silently, with no field
                // error shown and nothing saved.
                return;
            }

            // The bay id is built from the width entered above.
            String bayIdForType = "bay_" + greenHouseType.getBayWidth();
            greenHouseType.setBayId(bayIdForType);
            greenHouseType.setSummary(greenHouseType.getName() + ": Bay " + greenHouseType.getBayWidth()
                    + ", Lines " + greenHouseType.getLines());
            // GreenHouseCreatedFragment checks this flag before registering a type as unsent.
            greenHouseType.setComplete(true);
            // Once a type is saved, GreenHouseTypeActivity opens this form again, prefilled, on
            // its next start, until GreenHouseTypeFragment or the completion step clears the
            // storage.
            GreenhouseTypeStorage.save(
                    getContext(),
                    greenHouseType
            );
            // Same extra key that GreenHouseTypeFragment uses for a type picked from the list.
            intent.putExtra("ag_green_house_type_key", greenHouseType);
            // Ends the whole activity here rather than moving on to another fragment.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

        // May be null, in which case fillFields leaves the inputs empty.
        greenHouseType = GreenhouseTypeStorage.load(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_custom_greenhouse, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(ResourceIds.iv_arrow_toward_down).setVisibility(View.INVISIBLE);
        view.findViewById(ResourceIds.iv_question).setVisibility(View.INVISIBLE);
        view.findViewById(ResourceIds.tv_description).setVisibility(View.GONE);
        view.findViewById(ResourceIds.bt_custom_greenhouse_next_step).setOnClickListener(this);

        view.findViewById(ResourceIds.iv_arrow_back).setOnClickListener(this);
        SetupStepper stepper = new SetupStepper();
        String stepFormat = getResources().getString(StringIds.step_enumeration);
        // Shows '1/' followed by one less than the stepper's last index; for example, a last index
        // of 5 gives '  1/4' after the step word.
        String stepText = stepFormat + "  1/" + (stepper.getLastStepIndex() - 1);
        ((TextView) view.findViewById(ResourceIds.tv_step_number)).setText(stepText);

        ((TextView) view.findViewById(ResourceIds.tv_title)).setText(StringIds.custom_greenhouse_title);

        // These bindings must happen before fillFields and before any click, because both read the
        // layouts.
        bayWidthLayout = (TextInputLayout) view.findViewById(ResourceIds.til_bay_width);
        guttersLayout = (TextInputLayout) view.findViewById(ResourceIds.til_gutters);
        nameLayout = (TextInputLayout) view.findViewById(ResourceIds.til_name);
        postsLayout = (TextInputLayout) view.findViewById(ResourceIds.til_posts);
        distancePostsLayout = (TextInputLayout) view.findViewById(ResourceIds.til_distance_posts);

        // fill fields if a previous model exists
        fillFields();
    }

    /**
     * Implemented by the host activity; this fragment always passes null.
     */
    public interface OnFormListener {
        void onBackRequested(Object object);
    }
}
