/*
 * Tests DebugActivity's native ads, which come from the ads stubs, and its URL field. A URL opens
 * WebPageActivity with the URL as data and TITLE set to TEST. An empty URL only sets the field's
 * error, and the crash button throws.
 */
package nostalgia.framework.ui.debug

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.web.WebPageActivity
import com.google.android.ads.nativetemplates.TemplateView
import nes.emulator.game.maria.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    /**
     * Lazy and per instance: JUnit 4 makes a new test object for each test, so each test builds
     * its own activity.
     */
    private val activity by lazy { Robolectric.buildActivity(DebugActivity::class.java).setup().get() }

    /**
     * Buttons are the siblings of the URL field, picked by label; first throws if no button has
     * that text.
     */
    private fun button(text: String) = (activity.findViewById<android.view.View>(R.id.et_web_url).parent as android.view.ViewGroup)
        .let { group -> (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Button>().first { it.text == text } }

    @Test
    fun theDebugScreenOpensAUrlAndShowsItsNativeAds() {
        // The stub TemplateView's only child holds the headline, body and call to action joined by
        // newlines, hence startsWith.
        val templateText = (activity.findViewById<TemplateView>(R.id.my_template).getChildAt(0) as TextView).text
        assertTrue(templateText.startsWith("Sample ad"))
        assertEquals("Sample ad", activity.findViewById<TextView>(R.id.ad_headline).text.toString())

        activity.findViewById<EditText>(R.id.et_web_url).setText("https://www.supermaria.example/")
        button("Open URL").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
        assertEquals("https://www.supermaria.example/", intent.dataString)
        assertEquals("TEST", intent.getStringExtra("TITLE"))

        // The test expects the NullPointerException two causes down from the thrown
        // IllegalStateException.
        val crash = assertThrows(IllegalStateException::class.java) { button("Make crash").performClick() }
        assertTrue(crash.cause!!.cause is NullPointerException)
    }

    @Test
    fun anEmptyUrlSetsTheFieldsErrorAndOpensNothing() {
        button("Open URL").performClick()
        assertEquals("请输入合法网址", activity.findViewById<EditText>(R.id.et_web_url).error.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
