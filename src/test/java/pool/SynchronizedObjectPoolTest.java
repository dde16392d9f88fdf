package pool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import recycling.Recyclable;

/** SynchronizedObjectPool: release takes the pool's lock, as acquire and tryRelease do. */
public class SynchronizedObjectPoolTest {
    @Test
    public void releaseWaitsForThePoolsLock() throws Exception {
        SynchronizedObjectPool pool = new SynchronizedObjectPool(4);
        Thread releaser = new Thread(() -> pool.release(new Recyclable() { }));
        synchronized (pool.getLock()) {
            releaser.start();
            releaser.join(300);
            assertEquals(0, pool.getSize());
        }
        releaser.join();
        assertEquals(1, pool.getSize());
    }
}
