package app.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockRegistryTest {
    @Test
    public void unlockedStateIsKeptInTheLockDatabase() {
        LockRegistry registry = LockRegistry.getInstance();
        CardItem card = new CardItem("lock_nomedia", "key", "tools", true);
        registry.addItem(card);
        assertTrue(card.isLocked());

        card.setLocked(false, false);
        registry.saveItem(card);

        // A card registered later under the same lock name reads the stored state.
        CardItem again = new CardItem("lock_nomedia", "key", "tools", true);
        registry.addItem(again);
        assertFalse(again.isLocked());
        assertFalse(registry.isLocked("lock_other"));
    }
}
