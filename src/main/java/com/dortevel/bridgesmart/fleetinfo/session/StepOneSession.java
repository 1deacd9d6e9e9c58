/*
 * Drives the Bus-or-Truck choice that opens a session, using a switch to pick the side and an
 * image tap to mark it chosen. With no current session in CustomerDetailActivity, it fills the
 * static detailSteps list from the database once. It then shows the image for the side named by
 * truckSelected and records taps as selection flags on the rows. With a current session, it
 * disables the switch, attaches no tap listener, and shows the checked image for the stored
 * session's type. Every path reports through NewSessionActivity.isOptionSelected, and index 0 is
 * read as Bus and index 1 as Truck, each checked by name first.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.DetailStep1;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;
import com.dortevel.bridgesmart.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the switch, click and animation listeners itself; the animation callbacks are empty,
 * so the slide-up only plays and triggers nothing.
 */
public class StepOneSession extends Fragment implements CompoundButton.OnCheckedChangeListener,
        Animation.AnimationListener, View.OnClickListener {

    /**
     * Mirrors the switch; true means the Truck side. It is written in onCheckedChanged, cleared
     * when a new session starts, and read when the view is rebuilt and on image taps, to decide
     * which entry of detailSteps is in play.
     */
    public static boolean truckSelected = false;
    public View rootView;
    public SwitchCompat preferenceSwitch;
    public Animation slideUpAnimation;
    /**
     * Static and refilled only while empty, so the database is read once and the selection flags
     * set by onClick persist when the view is rebuilt.
     */
    public static List<DetailStep1> detailSteps = new ArrayList<>();
    /**
     * Raw rows from the database, in the order getDetails returns them, before the reordering
     * below.
     */
    public List<DetailStep1> loadedSteps = new ArrayList<>();
    public BridgeSmartDatabaseHandler databaseHandler;
    public TextView customText;
    public ImageButton busTruckImage;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.layout_step_one, container, false);
        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());
        customText = rootView.findViewById(R.id.customTextView);
        preferenceSwitch = rootView.findViewById(R.id.choose_step_preference);
        busTruckImage = rootView.findViewById(R.id.bus_truck_ImageView);
        preferenceSwitch.setTrackDrawable(new SwitchTrackTextDrawable(getActivity().getApplicationContext(), "Bus", "Truck"));
        preferenceSwitch.setShowText(true);
        // No current session means a new one is being built: listeners are attached and the image
        // reflects the in-memory state. Otherwise the choice comes from the stored session and
        // cannot be changed here.
        if (CustomerDetailActivity.currentSession == null) {
            busTruckImage.setOnClickListener(this);
            preferenceSwitch.setOnCheckedChangeListener(this);
            // One Animation instance is started on both the text and the switch, so both slide up
            // together.
            slideUpAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_animation);
            slideUpAnimation.setAnimationListener(this);
            customText.startAnimation(slideUpAnimation);
            preferenceSwitch.startAnimation(slideUpAnimation);
            // Skipped when the list already has rows, so a rebuilt view keeps the flags that
            // earlier taps set instead of reloading them from the database.
            if (detailSteps == null || detailSteps.size() == 0) {
                loadedSteps = databaseHandler.getDetails();
                for (DetailStep1 s : loadedSteps) {
                    // The row with id 59 goes to the front and every other row is appended.
                    // With rows [x, 59] the list ends as [59, x].
                    if (s.getId() == 59) {
                        detailSteps.add(0, s);
                    } else {
                        detailSteps.add(s);
                    }
                    Log.info("printidgro", "Id: " + s.getId() + " ,GrupId: " + s.getGroupId() + " ,Name: " + s.getName() + " ,Selected: " + s.isSelected());
                }

            }

            // Bus side: a selected Bus row shows the static checked image, otherwise the Bus GIF
            // plays. If neither this nor the Truck test matches, no image is loaded.
            if ((detailSteps.get(0).getName().equals("Bus")) && (!truckSelected)) {
                if (detailSteps.get(0).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_bus_check_img)
                            .into(busTruckImage);
                } else {
                    NewSessionActivity.isOptionSelected = false;
                    Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.bus_main).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A loop count of 1 plays the GIF once and stops. Returning false lets
                            // Glide go on and put the resource into the ImageButton.
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).into(busTruckImage);
                }
            } else if ((detailSteps.get(1).getName().equals("Truck")) && (truckSelected)) {
                preferenceSwitch.setTextOn("Truck");
                preferenceSwitch.setShowText(true);
                if (detailSteps.get(1).isSelected()) {
                    preferenceSwitch.setChecked(true);
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_truck_check_img)
                            .into(busTruckImage);
                } else {
                    NewSessionActivity.isOptionSelected = false;
                    preferenceSwitch.setChecked(true);
                    Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.truck_main).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).into(busTruckImage);
                }
            }
        } else {
            // The switch is disabled and the image gets no click listener, so nothing on this
            // screen changes the stored choice. isOptionSelected is set true in both branches.
            preferenceSwitch.setEnabled(false);
            // Any name without "Bus" counts as Truck. For example, "Truck" takes this branch,
            // while "Bus Fleet" takes the else branch.
            if (!CustomerDetailActivity.currentSession.getName().contains("Bus")) {
                preferenceSwitch.setTextOn("Truck");
                preferenceSwitch.setShowText(true);
                preferenceSwitch.setChecked(true);
                NewSessionActivity.isOptionSelected = true;
                Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_truck_check_img).into(busTruckImage);
            } else {
                NewSessionActivity.isOptionSelected = true;
                Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_bus_check_img).into(busTruckImage);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnItemClickListener) {
            OnItemClickListener listener = (OnItemClickListener) context;
        }
    }

    public interface OnItemClickListener {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Written before the id check, so onClick and a rebuilt view see the side the switch now
        // shows.
        truckSelected = isChecked;
        if (compoundButton.getId() == R.id.choose_step_preference) {
            if (isChecked) {
                // isOptionSelected is written only when the matching row is already selected. On
                // the GIF path it keeps its previous value.
                if (detailSteps.get(1).getName().equals("Truck") && detailSteps.get(1).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_truck_check_img).into(busTruckImage);
                } else {
                    // The view is invalidated and unfocused before the GIF load replaces the
                    // current image.
                    busTruckImage.invalidate();
                    busTruckImage.clearFocus();
                    Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.truck_main).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).into(busTruckImage);
                }
            } else {
                if (detailSteps.get(0).getName().equals("Bus") && detailSteps.get(0).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_bus_check_img).into(busTruckImage);
                } else {
                    busTruckImage.invalidate();
                    busTruckImage.clearFocus();
                    Glide.with(getContext().getApplicationContext()).asGif().load(R.drawable.bus_main).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).into(busTruckImage);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bus_truck_ImageView) {
            // Set true before the branches, so it stays true even when neither branch matches,
            // such as a second tap on a side that is already selected.
            NewSessionActivity.isOptionSelected = true;
            busTruckImage.invalidate();
            // Marking one side clears the other, so at most one of the two rows is selected after
            // a tap. For example, with truckSelected false and Bus unselected, the tap gives
            // Bus=true and Truck=false and shows the checked Bus image.
            if ((detailSteps.get(0).getName().equals("Bus")) && (!detailSteps.get(0).isSelected()) && (!truckSelected)) {
                detailSteps.get(0).setSelected(true);
                detailSteps.get(1).setSelected(false);
                Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_bus_check_img).into(busTruckImage);
            } else if ((detailSteps.get(1).getName().equals("Truck")) && (!detailSteps.get(1).isSelected()) && (truckSelected)) {
                detailSteps.get(0).setSelected(false);
                detailSteps.get(1).setSelected(true);
                Glide.with(getContext().getApplicationContext()).load(R.drawable.step1_truck_check_img).into(busTruckImage);

            }
        }
    }
}
