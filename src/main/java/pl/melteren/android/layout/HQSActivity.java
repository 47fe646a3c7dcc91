/*
 * Base activity that inflates the shared main layout and assembles it in a fixed order. The
 * subclass hook runs first, then the header, the menu, the content container, and finally the
 * subclass's buildContent. use_header and use_menu decide whether the header and menu views are
 * added or the main frame's margins are changed instead. These flags must be set before the build,
 * for example in thingToDoBeforeLayoutBuild.
 */
package pl.melteren.android.layout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.melteren.android.R;

public abstract class HQSActivity extends Activity {
	
	/**
	 * HQS Main frame of all pages, build by main XML file
	 */
	public LinearLayout hqs_main;
	public RelativeLayout hqs_main_header_and_menu;
	public LinearLayout hqs_front;
	protected LinearLayout hqs_main_content;
	public boolean use_header = true;
	public boolean use_menu = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hqs_main);
        
        // Exceptions from the hooks or the build are printed, not rethrown, so the activity stays
        // open with whatever layout was built.
        try {
			thingToDoBeforeLayoutBuild();
			buildHQSMain();

        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void buildHQSMain() {
    	
        // These lookups rely on setContentView having run first.
        hqs_main = HQSContentElements.getXMain(this);
        hqs_main_header_and_menu = HQSContentElements.getXMainHeaderAndMenu(this);        
        hqs_front = HQSContentElements.getFront(this);
         
        setHeader();
        
        setMenu();

        // Must come before buildContent, because subclasses add their views into hqs_main_content.
        setContent();
        
        buildContent();
    }

    protected abstract void thingToDoBeforeLayoutBuild();
   
    protected abstract void buildContent();
    
    protected void setMenu() {
    	// Without a menu, no view is added and hqs_main gets the bottom margin set for the no-menu
    	// case instead.
    	if (use_menu) {
            hqs_main_header_and_menu.addView(HQSContentElements.addMenu(this, hqs_main_header_and_menu));
    	} else {
    		HQSAddOns.setContentMarginForNoMenu(this, hqs_main);
    	}
    	
    }
    protected void setHeader() {
    	if (use_header) {
            hqs_main_header_and_menu.addView(HQSContentElements.addHeader(this, hqs_main_header_and_menu));
    	} else {
    		HQSAddOns.setContentMarginForNoHeader(this, hqs_main);
    	}
    	
    }
    protected void setContent() {
        hqs_main_content = (LinearLayout) HQSContentElements.addAndGetContent(this, hqs_main);
    }

	public boolean getUseHeader() {
		return use_header;
	}
	public void setUseHeader(boolean useHeader) {
		this.use_header = useHeader;
	}
	public boolean getUseMenu() {
		return use_menu;
	}
	public void setUseMenu(boolean useMenu) {
		this.use_menu = useMenu;
	}


}
