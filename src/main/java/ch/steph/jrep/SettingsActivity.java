/*
 * Edits a set of boolean user preferences with one Switch each. onCreate loads every switch from
 * its User property, using a default when the property is unset. onPause writes all of them back,
 * so changes are saved whenever the screen leaves the foreground and there is no save button.
 * SortByRating is the one inverted setting: a checked switch means sort by hit and stores false.
 * The switch label follows its state.
 */
package ch.steph.jrep;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.User;

public class SettingsActivity extends AppCompatActivity {

    private Switch hierarchic_search ;
    private Switch colorFamily ;
    private Switch colorMiasma ;
    private Switch smallCaseChar;
    private Switch sortByRating;
    private Switch useChangedRep;
    private Switch count2;
    private Switch count1;
    private Switch withPolar;
    private Switch polarAtEnd;
    private Switch sortPolarSimple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        hierarchic_search = (Switch) findViewById(R.id.hierarchic_search);
        // The second argument is the value used when the property has never been stored.
        hierarchic_search.setChecked(User.instance().getProperty("ShowHierarchic", false));
        colorFamily = (Switch) findViewById(R.id.colorFamily);
        colorFamily.setChecked(User.instance().getProperty("ColorForFamily", true));
        colorMiasma = (Switch) findViewById(R.id.colorMiasma);
        colorMiasma.setChecked(User.instance().getProperty("ColorForMiasma", true));
        smallCaseChar = (Switch) findViewById(R.id.smallCaseChar);
        smallCaseChar.setChecked(User.instance().getProperty("smallCaseChar", false));
        sortByRating = (Switch) findViewById(R.id.sortByRating);
        // The stored value is inverted for display. For example, an unset SortByRating defaults to
        // false, which gives on = true, a checked switch and the sortByHit label.
        boolean on = !User.instance().getProperty("SortByRating", false);
        sortByRating.setChecked(on);
        if (on) {
            sortByRating.setText(getString(R.string.option_sortByHit));
        }
        else {
            sortByRating.setText(getString(R.string.option_sortByRating));
        }
        // Only the label follows the toggle here; the property itself is written in onPause.
        sortByRating.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortByRating.setText(getString(R.string.option_sortByHit));
                }
                else {
                    sortByRating.setText(getString(R.string.option_sortByRating));
                }
            }
        });
        useChangedRep = (Switch) findViewById(R.id.useChangedRep);
        useChangedRep.setChecked(User.instance().getProperty("UseChangedRep", true));
        count2 = (Switch) findViewById(R.id.count2);
        count2.setChecked(User.instance().getProperty("count2inResult", true));
        count1 = (Switch) findViewById(R.id.count1);
        count1.setChecked(User.instance().getProperty("count1inResult", true));
        withPolar = (Switch) findViewById(R.id.withPolar);
        withPolar.setChecked(User.instance().getProperty("withPolar", true));
        polarAtEnd = (Switch) findViewById(R.id.polarAtEnd);
        polarAtEnd.setChecked(User.instance().getProperty("polarAtEnd", false));
        sortPolarSimple = (Switch) findViewById(R.id.sortPolarSimple);
        sortPolarSimple.setChecked(User.instance().getProperty("sortPolarSimple",false));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every switch is written back on each pause, whether or not it was changed.
        User.instance().setProperty("ShowHierarchic", hierarchic_search.isChecked());
        User.instance().setProperty("ColorForFamily", colorFamily.isChecked());
        User.instance().setProperty("ColorForMiasma", colorMiasma.isChecked());
        User.instance().setProperty("smallCaseChar", smallCaseChar.isChecked());
        // Negated again, so that a checked switch, meaning sort by hit, stores SortByRating as
        // false, matching the inversion in onCreate.
        User.instance().setProperty("SortByRating", !sortByRating.isChecked());
        User.instance().setProperty("UseChangedRep", useChangedRep.isChecked());
        User.instance().setProperty("count2inResult", count2.isChecked());
        User.instance().setProperty("count1inResult", count1.isChecked());
        User.instance().setProperty("withPolar", withPolar.isChecked());
        User.instance().setProperty("polarAtEnd", polarAtEnd.isChecked());
        User.instance().setProperty("sortPolarSimple",sortPolarSimple.isChecked());
    }
}
