package pl.melteren.android.maps;

import java.util.ArrayList;
import java.util.List;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;

/**
 * Local cache of computed routes, so a route is asked for once per id.
 */
public class RouteStepTable extends DatabaseTable {
	private static RouteStepTable instance;

	public static RouteStepTable getInstance() {
		if (instance == null)
			instance = new RouteStepTable();
		return instance;
	}

	@Override
	protected void setup() {
		setName("route_step");
		addKeyColumn(new DatabaseColumn("route_id"));
		addKeyColumn(new DatabaseColumn("step_order", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("polyline"));
	}

	@Override
	public RouteStep doMakeRow() {
		return new RouteStep();
	}

	/**
	 * The cached steps of a route in order; empty when the route was never saved.
	 */
	public ArrayList<RouteStep> getStepsForId(String id) {
		ArrayList<RouteStep> steps = new ArrayList<RouteStep>();
		for (DatabaseRow row : find("route_id = ?", new String[] { id }, "step_order")) {
			steps.add((RouteStep) row);
		}
		return steps;
	}

	/**
	 * Replaces the cached steps of a route.
	 */
	public void saveStepsForId(List<RouteStep> steps, String id) {
		delete("route_id = ?", new String[] { id });
		for (int i = 0; i < steps.size(); i++) {
			RouteStep step = steps.get(i);
			step.setValue("route_id", id);
			step.setValue("step_order", i);
			step.save();
		}
	}
}
