/*
 * Shows the calculator page chosen by a design type between two inflated tables and a spacer. On
 * the first execution in the process, it also stores the matching alarm type in the heating model
 * from UnitSettings. onPrimaryAction builds the layout and picks the BasePage. That page is
 * refreshed on resume and, on confirm, is asked whether the subpage may close. claimFirstRun is a
 * static one-shot flag, so the model update happens once across all instances together.
 */
package app.calc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.AlarmType;
import app.calc.ui.BasePage;
import app.calc.ui.CalcSettingsScreen;
import app.calc.ui.FlowCalcScreen;
import app.calc.ui.FlowPage;
import app.calc.ui.FlowThermoScreen;
import app.calc.ui.PressurePage;
import app.calc.ui.QuickDesignPage;
import app.calc.ui.SettingsPanel;
import app.calc.ui.ThermoPage;
import app.designtype.DesignTypeListener;
import app.designtype.SptDesignType;
import app.detail.InflatedView;
import app.units.UnitSettings;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import heating.RoomHeatingModel;
import navigation.Screen;

/**
 * Subpage that hosts the calculator view of the given design type.
 */
public final class DesigntypeListSubpage extends BaseSubpage implements DesignTypeListener {
	private LinearLayout contentLayout = null;
	private TextView spacerView = null;
	private TextView headlineView = null;
	private InflatedView firstTable = null;
	private InflatedView secondTable = null;
	/**
	 * Null when the design type has no page; every later use checks for that.
	 */
	private BasePage designtypeView = null;
	private final Screen designType;
	/**
	 * Returns true on the first call in the process and false afterwards; the flag is static, so a
	 * second subpage instance never gets true.
	 */
	public static final boolean claimFirstRun() {
		if(!firstRun) {
			return firstRun;
		}
		firstRun = false;
		return true;
	}
	private static boolean firstRun = true;
	
	public DesigntypeListSubpage(
		final UiSubpageActivity activity,
		final Screen designType
	) {
		super( activity );
		this.designType = designType;
	}
	
	@Override
	public void onPrimaryAction(final int requestCode, 
								final Object extra) {
		contentLayout = findLinearLayout(R.id.llDesigntypeListContent);
		headlineView = findTextView(R.id.tvDesigntypeListHeadline);	
		ViewUtils.setVisibleOrGoneSwapped(false, headlineView);
		spacerView = new TextView(getHost());
		spacerView.setText("");
		final LayoutInflater inflater = getHost().getLayoutInflater();
		// The tables are created only once and kept in fields, so later calls reuse the same
		// inflated views.
		if(firstTable == null) {
			firstTable = new InflatedView(inflater);
		}
		if(secondTable == null) {
			secondTable = new InflatedView(inflater);
		}
		// The request code doubles as the spacer's height in pixels at full width, e.g. 40 gives a
		// 40 px blank row at the bottom.
		spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, requestCode));
		ViewUtils.setVisibleOrGone(spacerView, true);
		// The adding order fixes the screen order: first table, then whatever the page's buildView
		// adds to contentLayout, then second table and spacer.
		contentLayout.addView(firstTable.getRoot());
		switch(designType) {
			case sptDesigntypeDiffdruck: 
				this.designtypeView = new FlowPage(getHost()); 
				break;
			case sptDesigntypeSrv: 
				this.designtypeView = new FlowCalcScreen(getHost()); 
				break;
			case sptDesigntypeSchnellHlSh: 
			case sptDesigntypeSchnellHlVe:
				this.designtypeView = new CalcSettingsScreen(getHost()); 
				break;
			case sptDesigntypeThermoVentil: 
				this.designtypeView = new FlowThermoScreen(getHost()); 
				break;
			case sptDesigntypeDurchfluss:
				this.designtypeView = new PressurePage(getHost()); 
				break;
			case sptDesigntypeVentilauswahl:
				this.designtypeView = new SettingsPanel(getHost()); 
				break;
			case sptDesigntypeDurchflussThermo:
				this.designtypeView = new QuickDesignPage(getHost()); 
				break;
			case sptDesigntypeHkAuswahlVe:
			case sptDesigntypeHkAuswahlSh:
				this.designtypeView = new ThermoPage(getHost()); 
				break;
			// Any other design type leaves no page, so only the tables and spacer are shown.
			default:
				this.designtypeView = null;
				break;
		}
		if(designtypeView != null) {
			designtypeView.buildView(getContext(), inflater, headlineView, null, contentLayout);
			designtypeView.setHost(this);
		}
		contentLayout.addView(secondTable.getRoot());
		contentLayout.addView(spacerView);
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.schnellheizlast);
	}

	@Override
	public boolean hasConfirmButton() {
		// Only the SchnellHlSh type gets a confirm button; its Ve twin uses the same page class
		// but gets none.
		switch(designType) {
		case sptDesigntypeSchnellHlSh: return true;
		default: return false;
		}
	}
	
	@Override
	public boolean onConfirm() {
		// The page's onBackPressed result decides whether confirming succeeds; with no page,
		// confirming always succeeds.
		if( this.designtypeView != null ) {
			return this.designtypeView.onBackPressed(getContext());
		}
		return true;
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.lay_designtype_list;
	}
	
	@Override
	public final void onExecute(Object queryResult) {
		// Only four design types map to an alarm type; the rest return without touching the model,
		// yet still use up the first run.
		if(DesigntypeListSubpage.claimFirstRun()) {
			final RoomHeatingModel heatingModel = UnitSettings.getInstance()
				.getHelper(getContext());
			switch(designType) {
				case sptDesigntypeDiffdruck: {
					heatingModel.setDesignType(AlarmType.alaDiffdruck);
					break;
				}
				case sptDesigntypeSrv: {
					heatingModel.setDesignType(AlarmType.alaSrv);
					break;
				}
				case sptDesigntypeSchnellHlSh: {
					heatingModel.setDesignType(AlarmType.alaNaeherungsverfahren);
					break;
				}
				case sptDesigntypeThermoVentil: {
					heatingModel.setDesignType(AlarmType.alaVentil);
					break;
				}
				default: return;
			}
		}
	}
	
	@Override
	protected void onSecondaryAction(int requestCode, Object extra) {
	}

	@Override
	public void showDesignType(Activity activity, SptDesignType what) {
		UiSubpageActivity.openDesignType(activity, what);
	}

	@Override
	public void resumeSubpage() {
		if(designtypeView != null) {
			designtypeView.refresh(getContext());
		}
		super.resumeSubpage();
	}
}
