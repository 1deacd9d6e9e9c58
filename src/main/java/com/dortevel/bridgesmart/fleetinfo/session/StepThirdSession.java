/*
 * Collects the vehicle count, the average tyre demand and a radial versus bias split for a new
 * session, or shows those values read-only when CustomerDetailActivity holds a current session. In
 * the editable case, text watchers, the seek bar handler and saveInputs copy the entries into
 * static fields. Those fields outlive the fragment and are put back when hasSavedInputs is set.
 * The two bars are kept summing to 100: moving either one sets the other to the remainder, and
 * both drop to zero while either text field is empty. NewSessionActivity.isOptionSelected reports
 * whether the step counts as answered.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;

public class StepThirdSession extends Fragment implements Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {
    public View rootView;
    public Animation slideUpAnimation;
    public TextView vehicleHeadingTextView;
    public CardView vehicleCardView, averageTyreCardView;
    public SeekBar radialSeekBar, biasSeekBar;
    public TextView radialPercentageTextView, biasPercentageTextView;
    public EditText totalVehicleEditText, averageTyreDemandEditText;
    /**
     * Static copies of the entered values; the two percentages are kept as display text taken from
     * the labels, such as "70%".
     */
    public static String totalVehicles, averageTyreDemand, radialPercentage, biasPercentage;
    /**
     * Set by saveInputs once it accepts the inputs; onCreateView then restores the views from the
     * static fields.
     */
    public static boolean hasSavedInputs = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_step_third, container, false);
        vehicleHeadingTextView = rootView.findViewById(R.id.enter_vehicle_textView);
        vehicleCardView = rootView.findViewById(R.id.vehicle_card_view);
        averageTyreCardView = rootView.findViewById(R.id.average_tyre_card_view);
        radialSeekBar = rootView.findViewById(R.id.radial_percentage_SeekBar);
        radialPercentageTextView = rootView.findViewById(R.id.radial_percentage_textview);
        biasSeekBar = rootView.findViewById(R.id.bias_percentage_SeekBar);
        biasPercentageTextView = rootView.findViewById(R.id.bias_percentage_textview);
        totalVehicleEditText = rootView.findViewById(R.id.total_no_vehicle_Edittext);
        averageTyreDemandEditText = rootView.findViewById(R.id.average_tyre_demand_Edittext);

        // A stored session fills the views from its vehicle detail and disables every input; none
        // of the listeners below are attached in this branch.
        if (CustomerDetailActivity.currentSession != null) {
            NewSessionActivity.isOptionSelected = true;
            totalVehicleEditText.setText(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getNoOfVehicle());
            averageTyreDemandEditText.setText(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getTyreDemand().getAvgTyreDemand());
            // Radial and bias are stored as text, so "%" is removed before parsing them into
            // progress.
            radialSeekBar.setProgress(Integer.parseInt(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getTyreDemand().getRadial().replace("%", "")));
            biasSeekBar.setProgress(Integer.parseInt(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getTyreDemand().getBias().replace("%", "")));
            radialPercentageTextView.setText(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getTyreDemand().getRadial() + "%");
            biasPercentageTextView.setText(CustomerDetailActivity.currentSession.getVehicleAdditionalDetail().getTyreDemand().getBias() + "%");
            totalVehicleEditText.setEnabled(false);
            averageTyreDemandEditText.setEnabled(false);
            radialSeekBar.setEnabled(false);
            biasSeekBar.setEnabled(false);
        } else {
            // No listener is set in the read-only branch, so the setProgress calls there never
            // reach onProgressChanged; a max of 100 lets each bar read as a percentage.
            radialSeekBar.setOnSeekBarChangeListener(this);
            radialSeekBar.setMax(100);
            biasSeekBar.setOnSeekBarChangeListener(this);
            biasSeekBar.setMax(100);

            // One Animation instance drives all three views, and its listener callbacks do
            // nothing.
            slideUpAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_up_animation);
            slideUpAnimation.setAnimationListener(this);
            vehicleHeadingTextView.startAnimation(slideUpAnimation);
            vehicleCardView.startAnimation(slideUpAnimation);
            averageTyreCardView.startAnimation(slideUpAnimation);
            // The step stays unanswered until saveInputs accepts the inputs.
            NewSessionActivity.isOptionSelected = false;
            totalVehicleEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit copies the whole field into totalVehicles; clearing the field
                    // shows a prompt but leaves the last stored value in place.
                    if (s.length() != 0) {
                        totalVehicles = totalVehicleEditText.getText().toString();
                    } else {
                        Toast.makeText(getContext(), "Please add values to all fields to proceed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            averageTyreDemandEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The average demand is stored only while the vehicle count is also filled;
                    // otherwise a prompt is shown.
                    if ((!totalVehicleEditText.getText().toString().isEmpty()) && (s.length() != 0)) {
                        averageTyreDemand = averageTyreDemandEditText.getText().toString();
                    } else {
                        Toast.makeText(getContext(), "Please fill required fields to proceed.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Text is restored before progress because onProgressChanged zeroes both bars while
            // either field is empty. Setting these texts also runs the watchers above, which store
            // the same values again.
            if (hasSavedInputs) {
                totalVehicleEditText.setText(totalVehicles);
                averageTyreDemandEditText.setText(averageTyreDemand);
                // Label text such as "70%" has "%" stripped, is parsed as a float and is truncated
                // to an int progress.
                float radialPercentFloat = Float.parseFloat(radialPercentage.replace("%", ""));
                float biasPercentFloat = Float.parseFloat(biasPercentage.replace("%", ""));
                radialSeekBar.setProgress((int) radialPercentFloat);
                biasSeekBar.setProgress((int) biasPercentFloat);
                radialPercentageTextView.setText(radialPercentage);
                biasPercentageTextView.setText(biasPercentage);
            } else {
                hasSavedInputs = false;
            }
        }
        return rootView;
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

    /**
     * Runs for user drags and for setProgress calls alike, because both bars share this listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            // Dragging radial to 70 shows 70% and 30% and moves bias to 30. That change re-enters
            // this method through the bias case, which sets radial to 70, a value it already
            // holds, so no further callback follows, and then calls saveInputs. Saving therefore
            // always goes through the bias case.
            case R.id.radial_percentage_SeekBar:
                if (!totalVehicleEditText.getText().toString().isEmpty() && !averageTyreDemandEditText.getText().toString().isEmpty()) {
                    radialPercentageTextView.setText(progress + "%");
                    biasPercentageTextView.setText((100 - progress) + "%");
                    radialSeekBar.setProgress(progress);
                    biasSeekBar.setProgress(100 - progress);
                } else {
                    // With either field empty the split is refused and both bars return to zero.
                    radialSeekBar.setProgress(0);
                    biasSeekBar.setProgress(0);
                }
                break;
            case R.id.bias_percentage_SeekBar:
                if (!totalVehicleEditText.getText().toString().isEmpty() && !averageTyreDemandEditText.getText().toString().isEmpty()) {
                    biasPercentageTextView.setText(progress + "%");
                    radialPercentageTextView.setText((100 - progress) + "%");
                    radialSeekBar.setProgress(100 - progress);
                    biasSeekBar.setProgress(progress);
                    saveInputs();
                } else {
                    radialSeekBar.setProgress(0);
                    biasSeekBar.setProgress(0);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Copies the four views into the static fields. The step is accepted only when both text
     * fields are filled and the percentage texts are not the pair "0" and "0"; otherwise
     * isOptionSelected is cleared and a prompt is shown.
     */
    public final void saveInputs() {
        totalVehicles = totalVehicleEditText.getText().toString();
        averageTyreDemand = averageTyreDemandEditText.getText().toString();
        radialPercentage = radialPercentageTextView.getText().toString();
        biasPercentage = biasPercentageTextView.getText().toString();

        if ((!totalVehicles.isEmpty()) && !averageTyreDemand.isEmpty() && !(radialPercentage.equals("0") && biasPercentage.equals("0"))) {
            NewSessionActivity.isOptionSelected = true;
            hasSavedInputs = true;
            // Writing the same values back runs the text watchers again, while the bars already
            // hold these progress values, so the views are left as they were.
            totalVehicleEditText.setText(totalVehicles);
            averageTyreDemandEditText.setText(averageTyreDemand);
            float radialPercentFloat = Float.parseFloat(radialPercentage.replace("%", ""));
            float biasPercentFloat = Float.parseFloat(biasPercentage.replace("%", ""));
            radialSeekBar.setProgress((int) radialPercentFloat);
            biasSeekBar.setProgress((int) biasPercentFloat);
            radialPercentageTextView.setText(radialPercentage);
            biasPercentageTextView.setText(biasPercentage);

        } else {
            NewSessionActivity.isOptionSelected = false;
            Toast.makeText(getContext(), "Please add values to all fields to proceed", Toast.LENGTH_SHORT).show();
        }
    }
}
