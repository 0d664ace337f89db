/*
 * Robolectric tests that check AccountEditText as inflated from the example layout (account,
 * password and code fields) and as built from hand-made attribute sets or plain code. Before each
 * test, a fresh resumed activity shows that layout, and fromAttrs replaces it with a single
 * control. Assertions reach the control's children by id (etText, ivClear, ivIcon, vLine).
 * Backgrounds are compared by the resource id they were created from, so the tests depend on the
 * control's inner layout keeping those ids.
 */
package cn.pelralix.accountedittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AccountEditTextTest {
    /**
     * Attribute value that the icon assertions expect to resolve to
     * android.R.drawable.ic_menu_myplaces.
     */
    private static final String MYPLACES = "@android:drawable/ic_menu_myplaces";
    private Activity activity;

    @Before
    public void showExample() {
        // setup() drives the activity through create, start and resume, so its views can take
        // focus.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.example_account_edittext);
    }

    private AccountEditText field(int id) {
        return activity.findViewById(id);
    }

    /** Shows the control built from pairs of attribute id and value. */
    private AccountEditText fromAttrs(Object... pairs) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        // Pairs must alternate an Integer attribute id and a String value. An odd length fails on
        // pairs[i + 1], and swapped types throw ClassCastException; for example,
        // fromAttrs(R.attr.input_type, "9") adds one attribute.
        for (int i = 0; i < pairs.length; i += 2) {
            attrs.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        AccountEditText view = new AccountEditText(activity, attrs.build());
        // Attaching the view as content lets requestFocus work, but it drops the example layout,
        // so field() finds nothing afterwards.
        activity.setContentView(view);
        return view;
    }

    private static EditText input(AccountEditText view) {
        return view.findViewById(R.id.etText);
    }

    private static int visibility(AccountEditText view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Typing shows the clear button with its drawable, and clicking it must empty the text and
     * hide the button again as INVISIBLE rather than GONE.
     */
    private static void assertTypedTextIsCleared(AccountEditText view) {
        input(view).setText("ab");
        assertEquals(View.VISIBLE, visibility(view, R.id.ivClear));
        assertEquals(R.drawable.ic_clear, background(view.findViewById(R.id.ivClear)));
        view.findViewById(R.id.ivClear).performClick();
        assertEquals("", view.getText().toString());
        assertEquals(View.INVISIBLE, visibility(view, R.id.ivClear));
    }

    @Test
    public void accountFieldClearsText() {
        assertEquals(InputType.TYPE_CLASS_TEXT, input(field(R.id.account)).getInputType());
        assertTypedTextIsCleared(field(R.id.account));
    }

    @Test
    public void passwordFieldTogglesMaskWithoutClearing() {
        AccountEditText password = field(R.id.password);
        View toggle = password.findViewById(R.id.ivClear);
        input(password).setText("secret");
        assertTrue(input(password).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_view, background(toggle));

        // The first click lifts the mask: the transformation goes away, the input type becomes the
        // visible-password variation and the icon becomes ic_view_off.
        toggle.performClick();
        assertFalse(input(password).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                input(password).getInputType());
        assertEquals(R.drawable.ic_view_off, background(toggle));

        toggle.performClick();
        assertTrue(input(password).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_view, background(toggle));
        // The text survives both toggles, so in password mode the trailing button never clears.
        assertEquals("secret", password.getText().toString());
    }

    @Test
    public void codeFieldTakesNumbersAndClears() {
        assertEquals(InputType.TYPE_CLASS_NUMBER, input(field(R.id.code)).getInputType());
        assertTypedTextIsCleared(field(R.id.code));
    }

    @Test
    public void iconFollowsFocus() {
        AccountEditText account = field(R.id.account);
        View icon = account.findViewById(R.id.ivIcon);
        assertEquals(View.VISIBLE, visibility(account, R.id.vLine));
        assertEquals(android.R.drawable.ic_menu_myplaces, background(icon));
        // Focusing the inner input swaps the icon to the focused drawable, and moving focus to
        // another field restores the normal one.
        input(account).requestFocus();
        assertEquals(android.R.drawable.ic_menu_edit, background(icon));
        input(field(R.id.password)).requestFocus();
        assertEquals(android.R.drawable.ic_menu_myplaces, background(icon));
    }

    @Test
    public void iconBranches() {
        // With only a normal drawable given, focus leaves the normal icon in place.
        AccountEditText noFocusDrawable = fromAttrs(R.attr.icon_bg_normal, MYPLACES);
        input(noFocusDrawable).requestFocus();
        assertEquals(android.R.drawable.ic_menu_myplaces, background(noFocusDrawable.findViewById(R.id.ivIcon)));

        // Both attribute sets leave the icon and divider GONE: visibility "true" with no drawable,
        // and "false" even with a drawable.
        for (AccountEditText hidden : new AccountEditText[] {fromAttrs(R.attr.icon_visible, "true"),
                fromAttrs(R.attr.icon_visible, "false", R.attr.icon_bg_normal, MYPLACES)}) {
            assertEquals(View.GONE, visibility(hidden, R.id.ivIcon));
            assertEquals(View.GONE, visibility(hidden, R.id.vLine));
        }
    }

    @Test
    public void backgroundStyles() {
        assertEquals(R.drawable.bg_shape_bottom_1px_line, background(field(R.id.account)));
        assertEquals(R.drawable.bg_shape_border_1px_corners, background(field(R.id.password)));
        // The code field's style sets no background at all.
        assertNull(field(R.id.code).getBackground());
        // Style 7 matches no known style, so the plain android:background colour stays as a
        // ColorDrawable.
        AccountEditText unknown = fromAttrs(android.R.attr.background, "#ff00ff00", R.attr.bg_style, "7");
        assertTrue(unknown.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void initialContentFromLayout() {
        AccountEditText account = field(R.id.account);
        assertEquals("pelralix", account.getText().toString());
        assertEquals("Account", input(account).getHint().toString());
        assertEquals(View.VISIBLE, visibility(account, R.id.ivClear));
        // The account field holds preset text and shows its clear button, while the empty code
        // field starts with it invisible.
        assertEquals(View.INVISIBLE, visibility(field(R.id.code), R.id.ivClear));
    }

    @Test
    public void usedFromCode() {
        // The one-argument constructor with no attributes still wires the inner input and clear
        // button, and setText, setHint and getText act on the inner EditText.
        AccountEditText view = new AccountEditText(activity);
        view.setText("abc");
        view.setHint("Name");
        assertEquals("Name", input(view).getHint().toString());
        assertEquals(View.VISIBLE, visibility(view, R.id.ivClear));
        view.getText().clear();
        assertEquals("", input(view).getText().toString());
        assertEquals(View.INVISIBLE, visibility(view, R.id.ivClear));
    }

    @Test
    public void unknownInputTypeActsAsAccountAndClearOnEmptyStaysEmpty() {
        // An unrecognised input_type value of 9 falls back to plain text, and clicking clear on
        // empty text leaves it empty without error.
        AccountEditText view = fromAttrs(R.attr.input_type, "9");
        view.findViewById(R.id.ivClear).performClick();
        assertEquals("", view.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, input(view).getInputType());
        assertTypedTextIsCleared(view);
    }
}
