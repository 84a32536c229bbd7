/*
 * Checks that attempt on a one-thread pooled executor runs a command when the thread is free. When
 * the thread stays busy, attempt answers false once its timeout has passed.
 */
package com.cisco.executor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.log.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PooledExecutorTest {

    @Test
    void attemptRunsTheCommandAndAnswersFalseWhenNoThreadFreesWithinTheTimeout() throws Exception {
        PooledExecutor executor = new PooledExecutor("TEST", Log.getLog("TEST"), 1);
        // With this setting, attempt is expected to wait for the thread up to its timeout, as the
        // timing check below measures.
        executor.waitWhenBlocked();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch finish = new CountDownLatch(1);
        assertTrue(executor.attempt("busy", () -> {
            running.countDown();
            try {
                finish.await();
            } catch (InterruptedException e) {
            }
        }, 1000));
        assertTrue(running.await(5, TimeUnit.SECONDS));

        long start = System.currentTimeMillis();
        assertFalse(executor.attempt("refused", () -> { }, 300));
        long waited = System.currentTimeMillis() - start;
        // The lower bound of 290 allows for clock granularity below the 300 ms timeout; 3000
        // bounds the wait from above.
        assertTrue(waited >= 290 && waited < 3000, "waited " + waited);

        finish.countDown();
        CountDownLatch ran = new CountDownLatch(1);
        // Once the first command ends, the single thread is free again and the next attempt runs.
        assertTrue(executor.attempt("next", ran::countDown, 5000));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
