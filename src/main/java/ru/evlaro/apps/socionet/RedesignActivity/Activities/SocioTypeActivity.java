/*
 * Shows one type's page: nineteen fixed text views filled from string array "type_<index>" and a
 * collapsible block of extra texts built from "type_<index>_details". Each of the eight function
 * labels gets a bold, colored, larger heading taken from a fixed list of function names. Tapping
 * the button shows or hides the details block and flips the arrow to match. The action bar's home
 * button is enabled here and answered with a back press.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.evlaro.apps.socionet.R;

public class SocioTypeActivity extends AppCompatActivity {

    RelativeLayout detailBtn;
    /**
     * Container of the detail texts: init fills it and setOnClick toggles its visibility.
     */
    LinearLayout details;
    ImageView arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socio_type_activity);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();
        setOnClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void init(){
        details = findViewById(R.id.detail_description_fragment);
        detailBtn = findViewById(R.id.detail_description_btn);
        arrow = findViewById(R.id.detail_arrow);

        // Positions 0 to 2 are name, prefix and quick description; after that each function has a
        // label view at an odd position followed by its text view at the next even one. values
        // must follow the same order and hold at least nineteen items.
        int[] ids = new int[] { R.id.socio_type_name, R.id.socio_type_pref, R.id.socio_type_quick_description,
                R.id.base_function_name, R.id.socio_type_base_function, R.id.creative_function_name,
                R.id.socio_type_creative_function, R.id.role_function_name, R.id.socio_type_role_function,
                R.id.pain_function_name, R.id.socio_type_pain_function, R.id.suggestive_function_name,
                R.id.socio_type_suggestive_function, R.id.ref_function_name, R.id.socio_type_ref_function,
                R.id.limitation_function_name, R.id.socio_type_limitation_function, R.id.release_function_name,
                R.id.socio_type_release_function};
        String[] functionsNames = new String[]{ "Базовая функция: ", "Творческая функция: ", "Ролевая функция: ", "Болевая функция: ",
                "Суггестивная функция: ", "Референтная функция: ", "Ограничительная функция: ", "Реализующая функция: "};
        String[] values = getResources().getStringArray(getResources().getIdentifier("type_" + String.valueOf(getIntent().getIntExtra("index", 0)), "array", getPackageName()));
        // This local array shadows the LinearLayout field of the same name, so the later addView
        // has to go through this.details.
        String[] details = getResources().getStringArray(getResources().getIdentifier("type_" + String.valueOf(getIntent().getIntExtra("index", 0)) + "_details",
                "array", getPackageName()));
        // Steps through the eight function names, rising by one at each odd position from 3 to 17,
        // so i = 3 uses "Базовая функция: " and i = 17 uses "Реализующая функция: ".
        int nameCounter = 0;
        for(int i = 0; i < 19; i++){
            TextView view = findViewById(ids[i]);
            if(i >= 3 && i % 2 == 1){
                SpannableString span = new SpannableString(functionsNames[nameCounter] + values[i]);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#1d6cc7")), 0, functionsNames[nameCounter].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, functionsNames[nameCounter].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)(16*getResources().getDisplayMetrics().density));
                // All three spans cover only the heading's characters, and the counter advances
                // only in this last call, so they share one heading length. The size is 16 times
                // the screen density, for example 32 pixels at density 2.0.
                span.setSpan(sizeSpan, 0, functionsNames[nameCounter++].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(span);
            }else{
                view.setText(values[i]);
            }
        }

        for(int i = 0; i < details.length; i++){
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Side margins of 15 dp turned into pixels with the system display density; at density
            // 3.0 this gives 45.
            int pixelValue = (int)(15*Resources.getSystem().getDisplayMetrics().density);

            // Odd entries get black 16 sp text with an 11 dp top margin, and even entries 14 sp
            // text with an 8.5 dp top margin.
            if(i%2 == 1) {
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(16f);

                params.setMargins(pixelValue, (int)(11*Resources.getSystem().getDisplayMetrics().density), pixelValue, 0);
            }else {
                tv.setTextSize(14f);

                params.setMargins(pixelValue, (int)(8.5*Resources.getSystem().getDisplayMetrics().density), pixelValue, 0);
            }

            // The last entry replaces whichever margins were set above with an 8.5 dp top and a 20
            // dp bottom, so a last entry at an odd index loses its 11 dp top.
            if(i == details.length-1){
                params.setMargins(pixelValue, (int)(8.5*Resources.getSystem().getDisplayMetrics().density), pixelValue, (int)(20*Resources.getSystem().getDisplayMetrics().density));
            }

            tv.setLayoutParams(params);
            tv.setText(details[i]);

            this.details.addView(tv);
        }

    }

    private void setOnClick(){
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility decides the branch, so the button works from whatever
                // state the layout starts in.
                if(details.getVisibility() == View.GONE){
                    details.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_up));
                }else{
                    details.setVisibility(View.GONE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_down));
                }
            }
        });
    }


}
