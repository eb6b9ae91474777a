package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * One row of a delay table. Delays and diversions are shown in the same affected-services table,
 * so a delay row holds the same fields as a diversion row.
 */
public class UpdateDelayBusTable extends UpdateDiversionBusTable {
}
