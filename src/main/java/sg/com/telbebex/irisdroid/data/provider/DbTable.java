package sg.com.telbebex.irisdroid.data.provider;

import android.content.Context;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the provider's row classes. A row can be parcelled, checks itself before it is written,
 * and inserts or updates itself through the ContentResolver; addRecord and updateRecord return 1
 * on success, 2 on error and 3 when validation fails.
 */
public abstract class DbTable implements Parcelable, BaseColumns {

    public abstract boolean validate(Context context);

    public abstract int addRecord(Context context);

    public abstract int updateRecord(Context context);

    /**
     * The time stamp stored in the created and modified columns, e.g. "20210305140709".
     */
    public String getNowDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
