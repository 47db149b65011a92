/*
 * Builds every view-binding class under AppTheme, so a view a binding looks up that is missing, or
 * present under another class, fails the test with an exception. Bindings with their own inflate
 * create their layout directly; the others are bound to a layout inflated by the helper, which
 * also checks that each pairing of binding and layout id holds. Two closing checks cover what the
 * share sheet and the poster renderer rely on: the initially checked toggle button and a decodable
 * bitmap background.
 */
package app.binding

import android.app.Application
import android.graphics.BitmapFactory
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ViewIds
import binding.OptionItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import top.zenridor.app.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {
    /**
     * Inflating through the AppTheme wrapper lets the theme attributes the layouts refer to
     * resolve as they do in the app.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    /**
     * No parent and no attach, so the root view comes back as inflated for the bind-only bindings
     * below.
     */
    private fun inflate(layout: Int) = inflater.inflate(layout, null, false)

    /** Each bind throws when its layout lacks a view it looks up, or has it under another class. */
    @Test
    fun everyBindingBindsItsLayoutUnderTheAppTheme() {
        ActionPanelBinding.inflate(inflater)
        AdCardBinding.inflate(inflater)
        AdNativeBinding.inflate(inflater)
        ButtonBarBinding.inflate(inflater)
        // These bindings take the three-argument inflate; a null parent means no root layout
        // params are generated.
        ButtonBinding.inflate(inflater, null, false)
        ConfirmDialogBinding.inflate(inflater)
        GridScrollBinding.inflate(inflater)
        ImageCardBinding.inflate(inflater)
        ImageFrameBinding.inflate(inflater)
        MainNavBinding.inflate(inflater)
        RewardDialogBinding.inflate(inflater)
        SummaryBinding.inflate(inflater, null, false)
        TextOnlyBinding.inflate(inflater)
        WebPageBinding.inflate(inflater)
        ListScreenBinding2.inflate(inflater)
        OptionRowBinding.inflate(inflater, null, false)
        OptionItemBinding.inflate(inflater, null, false)
        // From here each binding is bound to a layout whose id is not its own name, so a wrong
        // pairing throws here.
        AnswerDetailBinding.bind(inflate(LayoutIds.profile))
        ContentScreenBinding.bind(inflate(R.layout.subsidy_fragment))
        DetailBinding.bind(inflate(R.layout.item))
        FormScreenBinding.bind(inflate(LayoutIds.fragmentWithdraw))
        StatsBinding.bind(inflate(LayoutIds.itemWithdrawRecord))
        ItemDetailBinding.bind(inflate(LayoutIds.fragmentMasterBind))
        ListScreenBinding.bind(inflate(LayoutIds.list_screen))
        TextRowBinding.bind(inflate(LayoutIds.text_row))
        NativeAdBinding.bind(inflate(LayoutIds.fragmentQuestion))
        ProfileItemBinding.bind(inflate(LayoutIds.itemDisciple))
        SimpleRowBinding.bind(inflate(LayoutIds.fragmentAgreement))

        // The share sheet starts in poster mode, and the mode listener compares against this id.
        assertEquals(ViewIds.posterModeButton, SettingsBinding.inflate(inflater).toggleGroup.checkedButtonId)
        // The poster renderer decodes its background with BitmapFactory, which reads no XML drawable.
        assertNotNull(BitmapFactory.decodeResource(context.resources, DrawableIds.invite_poster_background))
    }
}
