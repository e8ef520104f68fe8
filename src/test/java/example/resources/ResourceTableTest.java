/*
 * Robolectric tests check the generated resource tables bb.R and hb.R. The first test checks that
 * every id field points at a resource whose type and entry name match its nested class and field,
 * and that the resource loads with the getter for its type. The second reads style values through
 * styleable index constants and compares them with the referenced resources or with fixed dp
 * sizes. The third checks how a dialog style wires its window animations. All tests share one
 * application Context and its Resources.
 */
package example.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdNamesAResourceOfItsTypeAndNameThatLoads() throws Exception {
        // Each table is checked under a theme from its own package, so its layouts inflate with
        // the theme attributes they reference.
        checkTable(bb.R.class, bb.R.style.DtfToygerAppTheme);
        checkTable(hb.R.class, hb.R.style.DtfAppTheme);
    }

    private void checkTable(Class<?> r, int theme) throws Exception {
        Context themed = new ContextThemeWrapper(context, theme);
        // getClasses returns the public nested classes, one per resource type, such as string,
        // color or layout.
        for (Class<?> type : r.getClasses()) {
            String typeName = type.getSimpleName();
            // In an R class, styleable holds int arrays and attribute index offsets rather than
            // resource ids, so getInt on its fields would fail or give meaningless ids.
            if (typeName.equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                // R fields are static, so no instance is passed.
                int id = field.getInt(null);
                // Used as the assertion message, so a failure names the exact field, in the form
                // table.type.field.
                String where = r.getName() + "." + typeName + "." + field.getName();
                // A mismatch here means the constant points at a resource of another type.
                assertEquals(where, typeName, res.getResourceTypeName(id));
                assertEquals(where, field.getName(), res.getResourceEntryName(id));
                load(themed, typeName, id);
            }
        }
    }

    /**
     * Getters throw Resources.NotFoundException when a resource cannot be read, so calls whose
     * result is not asserted still fail the test. Types not listed, such as id, get only the type
     * and name checks.
     */
    private void load(Context themed, String type, int id) {
        switch (type) {
            case "string":
                assertNotNull(res.getString(id));
                break;
            case "color":
                res.getColor(id, null);
                break;
            case "dimen":
                TypedValue value = new TypedValue();
                // resolveRefs is true, so references are followed to the final value. A dimen
                // entry holding a plain float would be rejected by getDimension, so its value type
                // picks the getter.
                res.getValue(id, value, true);
                if (value.type == TypedValue.TYPE_FLOAT) {
                    res.getFloat(id);
                } else {
                    res.getDimension(id);
                }
                break;
            case "array":
                // An empty string array fails the test.
                assertTrue(res.getStringArray(id).length > 0);
                break;
            case "drawable":
            case "mipmap":
                assertNotNull(res.getDrawable(id, null));
                break;
            case "anim":
                assertNotNull(AnimationUtils.loadAnimation(context, id));
                break;
            case "style":
                // A fresh theme with force set to true checks only that the style resolves.
                res.newTheme().applyStyle(id, true);
                break;
            case "layout":
                // Inflating with a null parent under the themed context lets ?attr references in
                // the layout resolve.
                assertNotNull(LayoutInflater.from(themed).inflate(id, null));
                break;
            default:
                break;
        }
    }

    @Test
    public void stylesGiveTheirValuesThroughTheCommittedStyleableIndices() {
        // The styleable index constants must match the attribute order of the styleable array,
        // otherwise the values below come from the wrong attributes.
        TypedArray wheel = context.obtainStyledAttributes(hb.R.style.DtfDataWheelPickerStyle, hb.R.styleable.DtfWheelPicker);
        assertArrayEquals(res.getTextArray(hb.R.array.DtfWheelArrayDefault), wheel.getTextArray(hb.R.styleable.DtfWheelPicker_dtf_wheel_data));
        assertEquals(res.getColor(hb.R.color.dtf_nfc_date_picker_indicator_color, null), wheel.getColor(hb.R.styleable.DtfWheelPicker_dtf_wheel_indicator_color, 0));
        assertEquals(res.getColor(hb.R.color.dtf_nfc_date_picker_text_color, null), wheel.getColor(hb.R.styleable.DtfWheelPicker_dtf_wheel_item_text_color, 0));
        // A delta of zero works because both sides resolve the same dimen with the same display
        // metrics.
        assertEquals(res.getDimension(hb.R.dimen.DtfWheelIndicatorSize), wheel.getDimension(hb.R.styleable.DtfWheelPicker_dtf_wheel_indicator_size, 0), 0);
        assertEquals(res.getDimension(hb.R.dimen.DtfWheelItemSpace), wheel.getDimension(hb.R.styleable.DtfWheelPicker_dtf_wheel_item_space, 0), 0);
        assertEquals(res.getDimension(hb.R.dimen.DtfWheelItemTextSize), wheel.getDimension(hb.R.styleable.DtfWheelPicker_dtf_wheel_item_text_size, 0), 0);
        assertEquals(res.getDimension(hb.R.dimen.DtfWheelSelectedItemTextSize), wheel.getDimension(hb.R.styleable.DtfWheelPicker_dtf_wheel_selected_item_text_size, 0), 0);
        wheel.recycle();

        // These hb styles reference bb colors, so references across the two tables are checked
        // too.
        checkSignal(hb.R.style.DtfSignalViewStyle, bb.R.color.dtf_color_signal_gray);
        checkSignal(hb.R.style.DtfReadingSignalViewStyle, bb.R.color.dtf_color_reading_signal_gray);
    }

    private void checkSignal(int style, int gray) {
        // The expected sizes are dp values scaled by density: at density 2.0 the width must be 48
        // px.
        float dp = res.getDisplayMetrics().density;
        TypedArray signal = context.obtainStyledAttributes(style, hb.R.styleable.DtfSignalView);
        assertEquals(24 * dp, signal.getDimension(hb.R.styleable.DtfSignalView_android_layout_width, 0), 0);
        assertEquals(16 * dp, signal.getDimension(hb.R.styleable.DtfSignalView_android_layout_height, 0), 0);
        assertEquals(res.getColor(gray, null), signal.getColor(hb.R.styleable.DtfSignalView_dtf_sign_view_gray_color, 0));
        assertEquals(4 * dp, signal.getDimension(hb.R.styleable.DtfSignalView_dtf_sign_view_offset, 0), 0);
        assertEquals(2 * dp, signal.getDimension(hb.R.styleable.DtfSignalView_dtf_sign_view_strock_width, 0), 0);
        signal.recycle();
    }

    @Test
    public void actionSheetDialogUsesTheDialogAnimation() {
        Dialog dialog = new Dialog(context, hb.R.style.DtfActionSheetDialogStyle);
        // Fetching the decor view makes the window apply its theme, which fills in window
        // attributes such as windowAnimations.
        dialog.getWindow().getDecorView();
        assertEquals(hb.R.style.DtfDialogAnimation, dialog.getWindow().getAttributes().windowAnimations);

        TypedArray animations = context.obtainStyledAttributes(hb.R.style.DtfDialogAnimation,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        // Indices 0 and 1 follow the order of the attribute array passed above.
        assertEquals(hb.R.anim.dialog_anim_enter, animations.getResourceId(0, 0));
        assertEquals(hb.R.anim.dialog_anim_exit, animations.getResourceId(1, 0));
        animations.recycle();
    }
}
