package app.promo;

import com.hierynomus.protocol.commons.EnumWithValue;

import java.util.EnumSet;

/** Bit flags of SMB2 messages as enum sets. */
public class FlagsUtil {
    public static final FlagsUtil INSTANCE = new FlagsUtil();

    public <E extends Enum<E>> EnumSet<E> toEnumSet(long flags, Class<E> type) {
        return EnumWithValue.EnumUtils.toEnumSet(flags, type);
    }
}
