/*
 * Demo screen that shows a set of concentric progress rings. onCreate inflates the layout and
 * finds the RingProgress view. It then fills that view through buildRings from the fixed values
 * array, and afterwards sets width scale, rotation, sweep, background and rounded corners on the
 * same view. The values array and the rings list are shared state: buildRings reads the first and
 * rebuilds the second in place.
 */
package com.dortevel.bridgesmart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevel.bridgesmart.ringlibrary.Ring;
import com.dortevel.bridgesmart.ringlibrary.RingProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestProgress extends AppCompatActivity {
    public RingProgress ringProgress;
    public List<Ring> rings=new ArrayList<>();
    public int values[]=new int[]{20,40,90,30,70};

    public TestProgress() {
        new Random();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_test_progress);

        ringProgress=findViewById(R.id.lv_ringp);

        SeekBar sbWith = findViewById(R.id.sb_with);

        SeekBar sbRotate = findViewById(R.id.sb_rotate);

        SeekBar sbSweepAngle = findViewById(R.id.sb_sweepAngle);

        CheckBox cbBackground = findViewById(R.id.cb_background);
        CheckBox cbCorner = findViewById(R.id.cb_corner);

        CheckBox cbShadow = findViewById(R.id.cb_shadow);

        // ringProgress must already be assigned at this point, because buildRings hands the
        // finished list to it.
        buildRings();

        ringProgress.setRingWidthScale(0.35F);
        ringProgress.setRotateAngle(90);
        ringProgress.setSweepAngle(360);
        ringProgress.setDrawBg(false,Color.rgb(168,168,168));
        ringProgress.setCorner(true);
    }

    public final void buildRings() {
        // Clearing first means calling buildRings again replaces the rings instead of stacking
        // duplicates.
        rings.clear();
        // One ring per entry in values, in order, so five rings with progress 20, 40, 90, 30 and
        // 70.
        for(int i=0;i<values.length;i++){
            Ring ring=new Ring();
            ring.setProgress(values[i]);

            // Only indices 0, 2 and 4 get colours here; indices 1 and 3 keep whatever Ring starts
            // with. Each background uses the same RGB as its ring at alpha 100 of 255, roughly 39%
            // opaque.
            if(i==0){
                ring.setColor(Color.rgb(235,79,56));
                ring.setBgColor(Color.argb(100,235,79,56));
            }
            if(i==2){
                ring.setColor(Color.rgb(234,128,16));
                ring.setBgColor(Color.argb(100,234,128,16));

            }
            if(i==4){
                ring.setColor(Color.rgb(157,85,184));
                ring.setBgColor(Color.argb(100,157,85,184));

            }
            rings.add(ring);
        }

        ringProgress.setData(rings,500);
    }
}
