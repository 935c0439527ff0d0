/*
 * Hosts the greenhouse-type flow in one container. It picks the starting screen from the launching
 * intent and swaps between the type list and the custom form. currentFragmentName holds the simple
 * class name of the shown fragment and drives both back handling and the toolbar action. It is set
 * on every add or replace and restored from the container after recreation. The activity
 * implements the listener interfaces of all three fragments, each of which checks for its
 * interface in onAttach.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.PermissionActivity;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeHolder;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeStorage;

public class GreenHouseTypeActivity extends PermissionActivity
        implements GreenHouseTypeFragment.TypeListener,
        CustomGreenHouseFragment.OnFormListener,
        GreenHouseCreatedFragment.CreatedListener,
        ViewActionListener {

    /**
     * Null until a fragment is added or restored; the back and action handlers compare it,
     * ignoring case, with class names.
     */
    private String currentFragmentName;

    /**
     * Used once, for the first screen. Neither this method nor replaceFragment adds to the back
     * stack, so the system back step ends the activity instead of popping a fragment.
     */
    private void addFragment(Fragment fragment) {
        currentFragmentName = fragment.getClass().getSimpleName();

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.add(ResourceIds.fl_fragment_container, fragment);
        tran.commit();
    }

    private void replaceFragment(Fragment fragment) {
        currentFragmentName = fragment.getClass().getSimpleName();

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(ResourceIds.fl_fragment_container, fragment);
        tran.commit();
    }

    // action callback from the host view
    @Override
    public void onActionSelected(ClickableTagButton b, int actionId) {
        // From the list or the completion screen, the action closes the activity. Only the
        // completion screen sets RESULT_OK with the cancel flag; the list sets no result here.
        // From the custom form, the action acts as back and returns to the list.
        if( currentFragmentName.equalsIgnoreCase(GreenHouseTypeFragment.class.getSimpleName()) ||
                currentFragmentName.equalsIgnoreCase(GreenHouseCreatedFragment.class.getSimpleName()) ) {
            if( currentFragmentName.equalsIgnoreCase(GreenHouseCreatedFragment.class.getSimpleName()) ) {
                Intent intent = new Intent();
                intent.putExtra("ag_greenhouse_cancel_key", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            onBackPressed();
        }
    }

    // callbacks from the fragments
    @Override
    public void onBackRequested(Object obj) {
        onBackPressed();
    }

    @Override
    public void onAddCustomType (Object obj) {
        replaceFragment(new CustomGreenHouseFragment());
    }

    @Override
    public void onBackPressed() {
        // Back from the custom form opens a new list instead of leaving; since
        // GreenHouseTypeFragment clears storage in onCreate, the saved draft is then gone.
        if( currentFragmentName.equalsIgnoreCase(CustomGreenHouseFragment.class.getSimpleName()) ) {
            replaceFragment(new GreenHouseTypeFragment());
        } else {
            // Any other screen leaves with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_green_house_type);
        setTitle(StringIds.gh_action_bar_title);
        createBackButton(this);

        // After recreation the fragment manager has already restored the fragment, so only its
        // name is recovered and no second fragment is added.
        if( savedInstanceState != null ) {
            Fragment restored = getSupportFragmentManager().findFragmentById(ResourceIds.fl_fragment_container);
            if( restored != null ) {
                currentFragmentName = restored.getClass().getSimpleName();
                return;
            }
        }

        Intent intent = getIntent();
        if( intent == null )
            return;

        // A missing extra or -1 leaves the container empty.
        int search_type = intent.getIntExtra("ag_greenhouse_possible_types_key", -1);
        if( search_type == -1 )
            return;

        Fragment fragment;
        // A value of 3 opens the completion screen with the holder passed under the data key. Any
        // other value opens the custom form when a draft was saved, and the type list otherwise.
        if( search_type == 3 ) {
            GreenhouseTypeHolder type_holder = (GreenhouseTypeHolder) intent.getSerializableExtra("ag_greenhouse_data_key");
            fragment = GreenHouseCreatedFragment.newInstance(type_holder);
        } else {
            fragment = GreenhouseTypeStorage.load(this)==null ?
                    new GreenHouseTypeFragment() : new CustomGreenHouseFragment();
        }
        addFragment(fragment);
    }
}
