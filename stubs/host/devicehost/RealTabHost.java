// Part of the device stand-in: Robolectric's built-in TabHost and TabSpec shadows keep the tab
// specs to themselves and never put the tab indicators into the TabWidget, as a device does. These
// shadows replace them and implement nothing, so the platform's own TabHost code runs (tests:
// @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}), or the same two classes
// in the "shadows=" line of robolectric.properties for every run).
package devicehost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
