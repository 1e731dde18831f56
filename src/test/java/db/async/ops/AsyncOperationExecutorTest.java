/*
 * Runs three operations on an AsyncOperationExecutor over an in-memory ItemDao and checks their
 * results, the failure and the listener calls. The background listener is told in enqueue order as
 * each operation finishes. Calls to the main-thread listener are posted to the main looper and
 * show up only after it is idled.
 */
package db.async.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dao.query.ItemDao;
import android.database.sqlite.SQLiteDatabase;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.async.AsyncOperation.OperationType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AsyncOperationExecutorTest {

    @Test
    public void operationsCompleteAndTellBothListeners() throws Exception {
        // SQLiteDatabase.create(null) gives an in-memory database, so each run starts with an
        // empty table.
        ItemDao dao = new ItemDao(new StandardDatabase(SQLiteDatabase.create(null)));
        AsyncOperationExecutor executor = new AsyncOperationExecutor();
        List<AsyncOperation> told = new CopyOnWriteArrayList<>();
        List<AsyncOperation> toldOnMain = new CopyOnWriteArrayList<>();
        executor.setListener(told::add);
        executor.setListenerMainThread(toldOnMain::add);

        AsyncOperation insert = new AsyncOperation(OperationType.Insert, dao, null, new ItemDao.Item(null, "apple", 5), 0);
        AsyncOperation count = new AsyncOperation(OperationType.Count, dao, null, null, 0);
        // A String where an ItemDao.Item is expected makes this insert fail; the executor records
        // the failure on the operation and still tells both listeners.
        AsyncOperation broken = new AsyncOperation(OperationType.Insert, dao, null, "not an item", 0);
        executor.enqueue(insert);
        executor.enqueue(count);
        executor.enqueue(broken);
        assertTrue(executor.waitForCompletion(10_000));

        assertEquals(List.of(insert, count, broken), told);
        assertTrue(insert.completed);
        assertNull(insert.throwable);
        assertEquals(1L, count.result);
        assertFalse(count.isFailed());
        assertTrue(broken.isFailed());
        // Sequence numbers count from 1 in enqueue order, so the third operation has 3; the count
        // saw the one row from the first insert.
        assertEquals(3, broken.sequenceNumber);
        assertEquals(1, dao.count());

        assertTrue(toldOnMain.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(insert, count, broken), toldOnMain);
    }
}
