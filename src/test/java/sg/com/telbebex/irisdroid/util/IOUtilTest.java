package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Stop and road names arrive upper-cased and are shown in title case. */
public class IOUtilTest {

    @Test
    public void capitalizesEachWord() {
        // The double space survives, so words are split on each single space, not on runs of
        // blanks; "123" passes through unchanged.
        assertEquals("Opp Blk 123  Ang Mo Kio Ave 3", IOUtil.capitalize("OPP BLK 123  ANG MO KIO AVE 3"));
        assertEquals("Bt Timah Rd", IOUtil.capitalize("bt timah RD"));
    }
}
