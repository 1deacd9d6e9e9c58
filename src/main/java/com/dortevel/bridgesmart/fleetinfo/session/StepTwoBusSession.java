/*
 * Drives the bus-type step of a new session: it inflates a layout with three image buttons and
 * draws each one as chosen or not. With a "SessionStepTwoData" parcel in the arguments it only
 * shows that saved choice. Without one it reads the subcategory rows from the database into a
 * static list and draws each button from its row's selected flag. A tap goes through onClick to
 * one of the select methods. That method updates the list flags, writes the id into
 * StepTwoTruckSession.selectedSubcategoryCode and swaps the images. The code indexes the list
 * directly at positions 0, 1 and 2, so it needs at least three rows there.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.SubcategoryStep2;
import com.dortevel.bridgesmart.bean.viewsessionData.Subcategory;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.util.Log;

import java.util.List;

/**
 * Bus-type picker with three fixed options whose ids are 61, 62 and 63. The choice is kept in
 * shared static state: the list entries' selected flags, NewSessionActivity.isOptionSelected and
 * StepTwoTruckSession.selectedSubcategoryCode.
 */
public class StepTwoBusSession extends Fragment implements View.OnClickListener {

    /**
     * Filled only from the "SessionStepTwoData" argument; it stays null when the fragment is
     * opened without arguments.
     */
    public Subcategory subcategory;
    /**
     * Static, so it is shared by every instance of this fragment; onClick sets it, and from then
     * on unselected options get a still image instead of the one-shot animation.
     */
    public static boolean clicked ;
    /**
     * Static; set by a tap, or when row 0 is found selected while building the view, and later
     * copied into NewSessionActivity.isOptionSelected for unselected rows 1 and 2.
     */
    public static boolean selected ;
    public View rootView;
    /**
     * Static cache of the database rows whose selected flags hold the current choice; it is
     * reloaded only when null or empty, so flags changed by taps survive re-creating this
     * fragment.
     */
    public static List<SubcategoryStep2> subcategorySteps;
    /**
     * Created only on the no-arguments path.
     */
    public BridgeSmartDatabaseHandler databaseHandler;
    public ImageButton intercityImageView;
    public ImageButton intracityImageView;
    public ImageButton staffBusImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_step_two_bus_session, container, false);

        intercityImageView = rootView.findViewById(R.id.intercity_image_view);
        intracityImageView = rootView.findViewById(R.id.interacity_image_view);
        staffBusImageView = rootView.findViewById(R.id.staffbus_image_view);

        // Arguments path: it only displays the saved choice and attaches no click listeners, so
        // taps on these buttons reach no handler.
        if (getArguments()!=null)
        {
            subcategory = getArguments().getParcelable("SessionStepTwoData");

            if (subcategory != null)
            {

                // Set true as soon as a parcel is present, before and regardless of the id match
                // below.
                NewSessionActivity.isOptionSelected = true;
                // The id here is a String and is trimmed before comparing, unlike the int ids in
                // subcategorySteps. An id other than 61, 62 or 63 leaves selectedSubcategoryCode
                // unchanged.
                if (subcategory.getId().trim().equals("61"))
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_check_img).into(intercityImageView);
                    StepTwoTruckSession.selectedSubcategoryCode = 61;
                }
                else
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_img).into(intercityImageView);
                }

                if (subcategory.getId().trim().equals("62"))
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_check_img).into(intracityImageView);
                    StepTwoTruckSession.selectedSubcategoryCode = 62;
                }
                else
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intracityImageView);
                }

                // The staff bus button is made visible only when the id is 63; otherwise its
                // visibility is left as the layout sets it.
                if (subcategory.getId().trim().equals("63"))
                {
                    staffBusImageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_check_img).into(staffBusImageView);
                    StepTwoTruckSession.selectedSubcategoryCode = 63;
                }
                else {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(staffBusImageView);
                }
            }

        }
        else
        {
            // Listeners are attached only on this editable path, so onClick and the select methods
            // run only here.
            intercityImageView.setOnClickListener(this);
            intracityImageView.setOnClickListener(this);
            staffBusImageView.setOnClickListener(this);
            // Built from getActivity(), so the fragment must be attached when onCreateView runs.
            databaseHandler = new BridgeSmartDatabaseHandler(getActivity());

            // Each loaded row is logged under the tag "printidgro" with its id, image, name and
            // selected flag.
            if (subcategorySteps== null || subcategorySteps.size() == 0) {
                subcategorySteps = databaseHandler.getSubcategories();
                for (SubcategoryStep2 subcategoryStep2 : subcategorySteps) {
                    Log.info("printidgro", "Id: "+subcategoryStep2.getId()+" ,Image: "+subcategoryStep2.getImage()+" ,Name: "+subcategoryStep2.getName()+" ,Selected: "+subcategoryStep2.isSelected());
                }
            }

            // Each block first checks that its position holds the expected id; if it does not,
            // that button keeps whatever the layout gives it.
            if (subcategorySteps.get(0).getId() == 61) {
                if (subcategorySteps.get(0).isSelected()) {
                    // Example: if row 0 is selected, this sets the flag and selected to true;
                    // unselected rows 1 and 2 then copy selected, so the flag ends true.
                    NewSessionActivity.isOptionSelected = true;
                    selected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_check_img).into(intercityImageView);
                }
                else if (!subcategorySteps.get(0).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    // Until the first tap, an unselected option plays its animated GIF instead of
                    // a still image.
                    if (!clicked) {
                        Glide.with(intercityImageView.getContext().getApplicationContext()).asGif().load(R.drawable.intercity).listener(new RequestListener<GifDrawable>() {
                            // Returning false lets Glide handle the failure as it normally would.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                            // Limits the GIF to one play; returning false lets Glide still set the
                            // drawable on the view.
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                resource.setLoopCount(1);
                                return false;
                            }
                        }).into(intercityImageView);
                    }
                    else
                    {
                        // After a tap, an unselected option shows the still image, so the
                        // animation is not replayed.
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_img).into(intercityImageView);
                    }
                }
                else
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_img).into(intercityImageView);
                }

            }
            if (subcategorySteps.get(1).getId() == 62) {
                if (subcategorySteps.get(1).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_check_img).into(intracityImageView);
                }
                else if (!subcategorySteps.get(1).isSelected() ) {
                    NewSessionActivity.isOptionSelected = false;
                    // Overrides the false above with the static selected value; the last of these
                    // blocks to run decides the flag's final value.
                    NewSessionActivity.isOptionSelected = selected ;
                    if (!clicked) {
                        Glide.with(intracityImageView.getContext().getApplicationContext()).asGif().load(R.drawable.interacity).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                resource.setLoopCount(1);
                                return false;
                            }
                        }).into(intracityImageView);
                    }
                    else
                    {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intracityImageView);
                    }

                }
                else
                {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intracityImageView);
                }

            }
            // Unlike row 0 and row 1, row 2 has no branch for an unknown selected state; the
            // button is shown whenever the id matches.
            if (subcategorySteps.get(2).getId() == 63) {
                staffBusImageView.setVisibility(View.VISIBLE);
                if (subcategorySteps.get(2).isSelected() && subcategorySteps.get(2).getId() == 63) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_check_img).into(staffBusImageView);
                }
                else if (!subcategorySteps.get(2).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    NewSessionActivity.isOptionSelected = selected ;
                    // Same one-shot animation as the other unselected options, shown only before
                    // the first tap.
                    if (!clicked) {
                        Glide.with(staffBusImageView.getContext().getApplicationContext()).asGif().load(R.drawable.interacity).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                resource.setLoopCount(1);
                                return false;
                            }
                        }).into(staffBusImageView);
                    }
                    else
                    {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(staffBusImageView);
                    }

                }
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Any tap on the three buttons sets these flags, including a tap on the option already
        // chosen.
        NewSessionActivity.isOptionSelected = true;
        selected = true ;
        clicked = true ;
        // The ids are the layout's view ids; a view with any other id changes only the flags
        // above.
        switch (v.getId()) {

            case R.id.interacity_image_view: {
                selectIntracity();
                break;
            }

            case R.id.intercity_image_view: {
                selectIntercity();
                break;
            }

            case R.id.staffbus_image_view: {
                selectStaffBus();
                break;
            }
        }
    }

    /**
     * Does nothing if row 1 is already selected, so tapping the chosen option keeps it chosen.
     * Otherwise it marks row 1, stores its id 62 as the shared code and shows the checked image.
     * It then clears row 0 if that row is selected, or else row 2, so at most one other row is
     * cleared. Example: with row 0 selected, a tap here leaves row 1 true and row 0 false, and the
     * code is 62.
     */
    public final void selectIntracity() {
        if (subcategorySteps.get(1).getId() == 62 && !subcategorySteps.get(1).isSelected()) {
            subcategorySteps.get(1).setSelected(true);
            StepTwoTruckSession.selectedSubcategoryCode = subcategorySteps.get(1).getId();
            Glide.with(getContext().getApplicationContext()).load(R.drawable.intracity_check_img).into(intracityImageView);
            // The else-if clears only the first selected row it finds, checking 61 before 63; this
            // keeps a single selection while no more than one row was selected before.
            if (subcategorySteps.get(0).getId() == 61 && subcategorySteps.get(0).isSelected()) {
                subcategorySteps.get(0).setSelected(false);
                Glide.with(intercityImageView.getContext().getApplicationContext()).load(R.drawable.intercity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intercityImageView);
            }
            else if (subcategorySteps.get(2).getId() == 63 && subcategorySteps.get(2).isSelected()) {
                subcategorySteps.get(2).setSelected(false);
                Glide.with(staffBusImageView.getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(staffBusImageView);
            }
        }
    }

    /**
     * Same pattern for row 2: it returns early if that row is already selected; otherwise it
     * stores id 63 and clears row 0 if it is selected, or else row 1.
     */
    public final void selectStaffBus() {
        if (subcategorySteps.get(2).getId() == 63 && !subcategorySteps.get(2).isSelected()) {
            subcategorySteps.get(2).setSelected(true);
            // Takes the id from the row itself, which the check above has already shown to be 63.
            StepTwoTruckSession.selectedSubcategoryCode = subcategorySteps.get(2).getId();
            Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_check_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(staffBusImageView);
            if (subcategorySteps.get(0).getId() == 61 && subcategorySteps.get(0).isSelected()) {
                subcategorySteps.get(0).setSelected(false);
                Glide.with(intercityImageView.getContext().getApplicationContext()).load(R.drawable.intercity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intercityImageView);
            }
            else if (subcategorySteps.get(1).getId() == 62 && subcategorySteps.get(1).isSelected()) {
                subcategorySteps.get(1).setSelected(false);
                Glide.with(intracityImageView.getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intracityImageView);
            }
        }
    }

    /**
     * Same pattern for row 0: it stores id 61 and clears row 1 if it is selected, or else row 2.
     */
    public final void selectIntercity() {
        if (subcategorySteps.get(0).getId() == 61 && !subcategorySteps.get(0).isSelected()) {
            subcategorySteps.get(0).setSelected(true);
            StepTwoTruckSession.selectedSubcategoryCode = subcategorySteps.get(0).getId();
            Glide.with(getContext().getApplicationContext()).load(R.drawable.intercity_check_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intercityImageView);
            // Only one of the other two rows is reset, with 62 checked before 63.
            if (subcategorySteps.get(1).getId() == 62 && subcategorySteps.get(1).isSelected()) {
                subcategorySteps.get(1).setSelected(false);
                Glide.with(intracityImageView.getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(intracityImageView);
            }
            else if (subcategorySteps.get(2).getId() == 63 && subcategorySteps.get(2).isSelected()) {
                subcategorySteps.get(2).setSelected(false);
                Glide.with(staffBusImageView.getContext().getApplicationContext()).load(R.drawable.intracity_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(staffBusImageView);
            }
        }
    }
}
