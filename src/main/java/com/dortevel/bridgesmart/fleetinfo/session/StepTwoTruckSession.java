/*
 * Shows the four truck choices of a new session's second step as image buttons and keeps the
 * choice in static fields, so it outlives the fragment and is shared with NewSessionActivity and
 * StepTwoBusSession. With no arguments the fragment is editable: it loads subcategories through
 * BridgeSmartDatabaseHandler once, keeps ids 64 to 67 in truckSteps, and draws each truck checked,
 * as a one-shot GIF or as a still image. In that mode taps go through onClick to the selectTruck
 * methods. With arguments it only displays a stored Subcategory, checking the truck whose id
 * matches, and attaches no listeners. Choosing a truck unchecks the one checked before, and
 * NewSessionActivity.isOptionSelected records whether the step has an answer.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own View.OnClickListener, so one onClick serves all four buttons; it is
 * registered only in edit mode.
 */
public class StepTwoTruckSession extends Fragment implements View.OnClickListener {

    /**
     * Holds the four truck subcategories in database order, and index 0 to 3 are expected to hold
     * ids 64 to 67, which every index check below relies on. In this class it is only appended to,
     * and only while cachedSteps is null or empty. Its isSelected flags are the live selection,
     * and they survive the fragment being recreated.
     */
    public static List<SubcategoryStep2> truckSteps = new ArrayList<>();
    /**
     * Holds every subcategory from the database and is kept across fragment instances, so the
     * query and filtering run only while it is null or empty.
     */
    public static List<SubcategoryStep2> cachedSteps;
    /**
     * Id of the last chosen step-two subcategory: a truck (64 to 67) here, or a bus type (61 to
     * 63) from StepTwoBusSession. It stays 0 until one is chosen.
     */
    public static int selectedSubcategoryCode = 0;
    /**
     * Set true by the first tap and never reset in this class; once true, unselected trucks are
     * drawn as still images instead of replaying their GIF.
     */
    public static boolean userInteracted = false;
    public View rootView;
    public ImageButton truckOneButton;
    public ImageButton truckTwoButton;
    public ImageButton truckThreeButton;
    public ImageButton truckFourButton;
    public BridgeSmartDatabaseHandler dbHandler;
    /**
     * Holds the Subcategory passed in view mode and stays null in edit mode.
     */
    public Subcategory stepTwoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_step_two_items, container, false);
        truckOneButton = rootView.findViewById(R.id.truck_one_image_view);
        truckTwoButton = rootView.findViewById(R.id.truck_two_image_view);
        truckThreeButton = rootView.findViewById(R.id.truck_three_image_view);
        truckFourButton = rootView.findViewById(R.id.truck_four_image_view);

        // No arguments means edit mode. Any Bundle means view mode, even one without the key;
        // there getParcelable can return null, and then no image is loaded.
        if (getArguments() == null) {
            truckOneButton.setOnClickListener(this);
            truckTwoButton.setOnClickListener(this);
            truckThreeButton.setOnClickListener(this);
            truckFourButton.setOnClickListener(this);

            dbHandler = new BridgeSmartDatabaseHandler(getActivity());
            // Query and filter only on the first creation; later creations reuse truckSteps as it
            // is, keeping earlier isSelected flags. If no row has an id from 64 to 67, truckSteps
            // stays empty and truckSteps.get(0) below throws IndexOutOfBoundsException.
            if (cachedSteps == null || cachedSteps.size() == 0) {
                cachedSteps = dbHandler.getSubcategories();
                for (int i = 0; i < cachedSteps.size(); i++) {
                    if (truckSteps != null) {
                        // Database order is kept, so the ids must arrive as 64, 65, 66, 67 for
                        // index 0 to 3 to pass the checks below. For example, rows 66, 64, 65, 67
                        // would put 66 at index 0, and both the index 0 and index 2 checks would
                        // fail.
                        if (cachedSteps.get(i).getId() == 64 || cachedSteps.get(i).getId() == 65 || cachedSteps.get(i).getId() == 66 || cachedSteps.get(i).getId() == 67) {
                            truckSteps.add(cachedSteps.get(i));
                        }
                    }
                }
            }

            // Each of the four blocks needs truckSteps to hold at least four entries. If the id at
            // an index is not the expected one, that block is skipped and Glide loads nothing into
            // that button.
            if (truckSteps.get(0).getId() == 64) {
                if (truckSteps.get(0).isSelected()) {
                    // A checked truck marks the step answered and shows its check image without
                    // animation.
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_check_img).into(truckOneButton);
                } else if (!truckSteps.get(0).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    // The false just written is replaced at once by the bus fragment's flag. An
                    // unchecked truck therefore leaves the step answered only if that flag is
                    // true, and onClick always sets it true. The blocks run in order, so the last
                    // block to write decides the value.
                    NewSessionActivity.isOptionSelected = StepTwoBusSession.selected;

                    // Before any tap an unchecked truck plays its GIF; after a tap a still image
                    // is used, so coming back to the step does not replay the animation.
                    if (!userInteracted) {
                        Glide.with(truckOneButton.getContext().getApplicationContext()).asGif()
                                .load(R.drawable.truck1).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A loop count of 1 makes the GIF play once and stop. Returning
                                // false still lets Glide put the drawable into the button.
                                resource.setLoopCount(1);
                                return false;
                            }
                        }).into(truckOneButton);

                    } else {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_img).into(truckOneButton);
                    }
                }
            }
            // The blocks for index 1 to 3 repeat the first one, with ids 65 to 67 and their own
            // drawables.
            if (truckSteps.get(1).getId() == 65) {

                if (truckSteps.get(1).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck2_check_img).into(truckTwoButton);
                } else if (!truckSteps.get(1).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    NewSessionActivity.isOptionSelected = StepTwoBusSession.selected;

                    if (!userInteracted) {
                        Glide.with(truckTwoButton.getContext().getApplicationContext()).asGif()
                                .load(R.drawable.truck2).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                gifDrawable.setLoopCount(1);
                                return false;
                            }
                        }).into(truckTwoButton);

                    } else {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.truck2_img).into(truckTwoButton);
                    }
                }
            }
            if (truckSteps.get(2).getId() == 66) {
                if (truckSteps.get(2).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck3_check_img).into(truckThreeButton);
                } else if (!truckSteps.get(2).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    NewSessionActivity.isOptionSelected = StepTwoBusSession.selected;


                    if (!userInteracted) {
                        Glide.with(truckThreeButton.getContext().getApplicationContext()).asGif()
                                .load(R.drawable.truck3).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                gifDrawable.setLoopCount(1);
                                return false;
                            }
                        }).into(truckThreeButton);

                    } else {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.truck3_img).into(truckThreeButton);
                    }
                }

            }
            if (truckSteps.get(3).getId() == 67) {
                if (truckSteps.get(3).isSelected()) {
                    NewSessionActivity.isOptionSelected = true;
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck4_check_img).into(truckFourButton);
                } else if (!truckSteps.get(3).isSelected()) {
                    NewSessionActivity.isOptionSelected = false;
                    NewSessionActivity.isOptionSelected = StepTwoBusSession.selected;
                    if (!userInteracted) {
                        Glide.with(truckFourButton.getContext().getApplicationContext()).asGif()
                                .load(R.drawable.truck4).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                gifDrawable.setLoopCount(1);
                                return false;
                            }
                        }).into(truckFourButton);

                    } else {
                        Glide.with(getContext().getApplicationContext()).load(R.drawable.truck4_img).into(truckFourButton);
                    }
                }
            }
        } else {
            // The key must match the one used when the arguments were built. Otherwise
            // getParcelable returns null and the buttons get no image.
            stepTwoData = getArguments().getParcelable("SessionStepTwoData");
            if (stepTwoData != null) {
                // Any stored entry marks the step answered, even one whose id matches none of the
                // four. In that case all four show unchecked images and selectedSubcategoryCode keeps
                // its earlier value.
                NewSessionActivity.isOptionSelected = true;

                // The stored id is a string and is trimmed before comparing, so " 65 " matches 65.
                // All four checks run, so every button is drawn either checked or plain.
                if (stepTwoData.getId().trim().equals("64")) {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_check_img).into(truckOneButton);
                    selectedSubcategoryCode = 64;
                } else {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_img).into(truckOneButton);
                }
                if (stepTwoData.getId().trim().equals("65")) {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck2_check_img).into(truckTwoButton);
                    selectedSubcategoryCode = 65;
                } else {
                    // DiskCacheStrategy.ALL lets Glide keep both the source and the decoded image
                    // in its disk cache for these plain images.
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck2_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(truckTwoButton);

                }
                if (stepTwoData.getId().trim().equals("66")) {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck3_check_img).into(truckThreeButton);
                    selectedSubcategoryCode = 66;
                } else {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck3_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(truckThreeButton);

                }
                if (stepTwoData.getId().trim().equals("67")) {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck4_check_img).into(truckFourButton);
                    selectedSubcategoryCode = 67;
                } else {
                    Glide.with(getContext().getApplicationContext()).load(R.drawable.truck4_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(truckFourButton);

                }
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // These three flags are set before the switch, so a tap on an already checked truck, which
        // the selectTruck methods ignore, still marks the step answered and switches later draws
        // to still images. StepTwoBusSession.selected is set true as well, and the unchecked
        // branches of onCreateView copy it into isOptionSelected.
        NewSessionActivity.isOptionSelected = true;
        StepTwoBusSession.selected = true;
        userInteracted = true;
        // Resource ids serve as case labels here. A view id outside the four only sets the flags
        // above.
        switch (v.getId()) {
            case R.id.truck_one_image_view:
                selectTruckOne();
                break;
            case R.id.truck_two_image_view:
                selectTruckTwo();
                break;
            case R.id.truck_three_image_view:
                selectTruckThree();
                break;
            case R.id.truck_four_image_view:
                selectTruckFour();
                break;
        }
    }

    /**
     * Checks truck one only when index 0 holds id 64 and is not yet checked, so tapping a checked
     * truck never unchecks it. It records 64 in selectedSubcategoryCode, shows the check image,
     * then clears the first other checked truck it finds. One clear is enough because these
     * methods keep at most one truck checked. For example, with index 2 checked, index 1 fails its
     * test, index 2 is unchecked and redrawn plain, and index 3 is not looked at.
     */
    public final void selectTruckOne() {
        if (truckSteps.get(0).getId() == 64 && !truckSteps.get(0).isSelected()) {
            truckSteps.get(0).setSelected(true);
            selectedSubcategoryCode = truckSteps.get(0).getId();
            Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_check_img).into(truckOneButton);
            if (truckSteps.get(1).getId() == 65 && truckSteps.get(1).isSelected()) {
                truckSteps.get(1).setSelected(false);
                Glide.with(truckTwoButton.getContext().getApplicationContext()).load(R.drawable.truck2_img).into(truckTwoButton);
            } else if (truckSteps.get(2).getId() == 66 && truckSteps.get(2).isSelected()) {
                truckSteps.get(2).setSelected(false);
                Glide.with(truckThreeButton.getContext().getApplicationContext()).load(R.drawable.truck3_img).into(truckThreeButton);
            } else if (truckSteps.get(3).getId() == 67 && truckSteps.get(3).isSelected()) {
                truckSteps.get(3).setSelected(false);
                Glide.with(truckFourButton.getContext().getApplicationContext()).load(R.drawable.truck4_img).into(truckFourButton);
            }
        }
    }

    /**
     * Same rule as selectTruckOne, for index 1 with id 65.
     */
    public final void selectTruckTwo() {
        if (truckSteps.get(1).getId() == 65 && !truckSteps.get(1).isSelected()) {
            truckSteps.get(1).setSelected(true);
            selectedSubcategoryCode = truckSteps.get(1).getId();
            Glide.with(truckTwoButton.getContext().getApplicationContext()).load(R.drawable.truck2_check_img).into(truckTwoButton);
            if (truckSteps.get(0).getId() == 64 && truckSteps.get(0).isSelected()) {
                truckSteps.get(0).setSelected(false);
                Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_img).into(truckOneButton);
            } else if (truckSteps.get(2).getId() == 66 && truckSteps.get(2).isSelected()) {
                truckSteps.get(2).setSelected(false);
                Glide.with(truckThreeButton.getContext().getApplicationContext()).load(R.drawable.truck3_img).into(truckThreeButton);
            } else if (truckSteps.get(3).getId() == 67 && truckSteps.get(3).isSelected()) {
                truckSteps.get(3).setSelected(false);
                Glide.with(truckFourButton.getContext().getApplicationContext()).load(R.drawable.truck4_img).into(truckFourButton);

            }
        }
    }

    /**
     * Same rule as selectTruckOne, for index 2 with id 66.
     */
    public final void selectTruckThree() {
        if (truckSteps.get(2).getId() == 66 && !truckSteps.get(2).isSelected()) {
            truckSteps.get(2).setSelected(true);
            selectedSubcategoryCode = truckSteps.get(2).getId();
            Glide.with(truckThreeButton.getContext().getApplicationContext()).load(R.drawable.truck3_check_img).into(truckThreeButton);
            if (truckSteps.get(0).getId() == 64 && truckSteps.get(0).isSelected()) {
                truckSteps.get(0).setSelected(false);
                Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_img).into(truckOneButton);
            } else if (truckSteps.get(1).getId() == 65 && truckSteps.get(1).isSelected()) {
                truckSteps.get(1).setSelected(false);
                Glide.with(truckTwoButton.getContext().getApplicationContext()).load(R.drawable.truck2_img).into(truckTwoButton);

            } else if (truckSteps.get(3).getId() == 67 && truckSteps.get(3).isSelected()) {
                truckSteps.get(3).setSelected(false);
                Glide.with(truckFourButton.getContext().getApplicationContext()).load(R.drawable.truck4_img).into(truckFourButton);
            }
        }

    }

    /**
     * Same rule as selectTruckOne, for index 3 with id 67.
     */
    public final void selectTruckFour() {
        if (truckSteps.get(3).getId() == 67 && !truckSteps.get(3).isSelected()) {
            truckSteps.get(3).setSelected(true);
            selectedSubcategoryCode = truckSteps.get(3).getId();
            Glide.with(getContext().getApplicationContext()).load(R.drawable.truck4_check_img).into(truckFourButton);
            if (truckSteps.get(0).getId() == 64 && truckSteps.get(0).isSelected()) {
                truckSteps.get(0).setSelected(false);
                Glide.with(getContext().getApplicationContext()).load(R.drawable.truck1_img).into(truckOneButton);
            } else if (truckSteps.get(1).getId() == 65 && truckSteps.get(1).isSelected()) {
                truckSteps.get(1).setSelected(false);
                Glide.with(truckTwoButton.getContext().getApplicationContext()).load(R.drawable.truck2_img).into(truckTwoButton);
            } else if (truckSteps.get(2).getId() == 66 && truckSteps.get(2).isSelected()) {
                truckSteps.get(2).setSelected(false);
                Glide.with(truckThreeButton.getContext().getApplicationContext()).load(R.drawable.truck3_img).into(truckThreeButton);
            }
        }
    }

}
