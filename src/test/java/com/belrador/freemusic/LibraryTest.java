/*
 * Tests library pieces the app uses: tracking tasks run on a one-thread executor, WeakHolder,
 * RxBus delivery, and AttributeUtils reading layout attributes. Before each test, two subscribers
 * keyed "a" and "b" are registered, and each records every call it gets as text in received after
 * Base64-decoding the payload, so assertions compare plain strings. The run helper attaches a
 * listener that appends to finished, submits the task, and spins the main looper until finished
 * grows by one.
 */
package com.belrador.freemusic;

import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.content.res.XmlResourceParser;

import com.sdk.tracking.core.task.CallbackTask;
import com.sdk.tracking.core.task.LoadTask;
import com.sdk.tracking.core.task.ReportTask;
import com.sdk.tracking.core.util.WeakHolder;
import com.belrador.freemusic.util.AttributeUtils;
import com.belrador.freemusic.util.RxBus;
import com.free.music.audio.R;
import com.sdk.tracking.core.internal.event.listener.Subscriber;
import com.sdk.tracking.core.internal.subscription.SubscriberList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Library parts (tracking tasks, WeakHolder, RxBus, AttributeUtils). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The Android XML namespace, used to look attributes up by name.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * One core and one maximum thread with an unbounded queue, so submitted tasks run one at a
     * time in submission order.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final SubscriberList subscribers = new SubscriberList();
    /**
     * A synchronized list, because subscriber calls come from tasks that run on the executor
     * thread.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each task handed to the completion listener, in order; run checks that its size grows by
     * exactly one.
     */
    private final List<CallbackTask> finished = new ArrayList<>();

    /** A caller's source: remembers the params last delivered. */
    private static class Source implements CallbackTask.JsonSource {
        /**
         * Null until the first deliver, so getParams returns null before any task has delivered.
         */
        JSONObject delivered;

        @Override
        public JSONObject getParams() {
            return delivered;
        }

        @Override
        public void deliver(JSONObject sent) {
            delivered = sent;
        }
    }

    @Before
    public void setUp() {
        // The final key is captured by each anonymous subscriber, giving two subscribers that
        // differ only in key.
        for (final String key : new String[]{"a", "b"}) {
            subscribers.getSubscribers().add(new Subscriber() {
                @Override
                public String getKey() {
                    return key;
                }

                @Override
                public void onLoad(String encoded, double factor) {
                    // Recorded as key, kind, decoded payload and factor, for example: a load
                    // {"params":{"x":1},"factor":0.5} 0.5.
                    received.add(key + " load " + decode(encoded) + " " + factor);
                }

                @Override
                public void onReport(String encoded, double factor) {
                    received.add(key + " report " + decode(encoded) + " " + factor);
                }
            });
        }
    }

    /** LoadTask: new params reach the task's keys once; a duplicate reaches none; listener always told. */
    @Test
    public void loadTaskSendsNewParamsOnceToItsKeys() throws Exception {
        Source source = new Source();
        HashSet<String> keys = new HashSet<>(Collections.singletonList("a"));
        // New params: subscriber a gets a payload wrapping params and factor, b is skipped because
        // it is not in keys, and the source receives the params.
        run(new LoadTask(source, subscribers, keys, new JSONObject("{\"x\":1}"), 0.5));
        assertEquals(Collections.singletonList("a load {\"params\":{\"x\":1},\"factor\":0.5} 0.5"), received);
        assertEquals("{\"x\":1}", source.delivered.toString());
        assertEquals(1, finished.size());

        // Same params again: received stays at one entry but finished still grows, so the listener
        // fires even when nothing is sent.
        run(new LoadTask(source, subscribers, keys, new JSONObject("{\"x\":1}"), 0.5));
        assertEquals(1, received.size());
        assertEquals(2, finished.size());

        // Changed params go out again, showing that the comparison is made against the params
        // delivered last.
        run(new LoadTask(source, subscribers, keys, new JSONObject("{\"x\":2}"), 0.5));
        assertEquals("a load {\"params\":{\"x\":2},\"factor\":0.5} 0.5", received.get(1));
        assertEquals(3, finished.size());
    }

    /** ReportTask: only subscribers whose key the task holds (its own copy of the keys). */
    @Test
    public void reportTaskReachesOnlyItsKeys() throws Exception {
        HashSet<String> keys = new HashSet<>(Collections.singletonList("b"));
        ReportTask task = new ReportTask(new Source(), subscribers, keys, new JSONObject("{\"y\":\"z\"}"), 2);
        // Adding "a" after construction must not widen the task, because it keeps its own copy of
        // the keys; only b gets the report.
        keys.add("a");
        run(task);
        // The factor 2 prints as 2 inside the JSON payload but as 2.0 from the double parameter.
        assertEquals(Collections.singletonList("b report {\"params\":{\"y\":\"z\"},\"factor\":2} 2.0"), received);
        assertEquals(Collections.singletonList(task), finished);
    }

    /** WeakHolder: matches only its live value; cleared once the value is collected. */
    @Test
    public void weakHolderLetsItsValueGo() throws Exception {
        Object value = new Object();
        WeakHolder<Object> holder = new WeakHolder<>(value);
        assertTrue(holder.refersTo(value));
        assertFalse(holder.refersTo(null));
        assertFalse(holder.refersTo(new Object()));
        // The new referent has no other strong reference, so it can be collected; value stays
        // reachable through the local and is later checked not to match.
        holder.setRef(new Object());
        // System.gc is only a request, so it is retried up to 100 times with 20 ms pauses.
        for (int i = 0; i < 100 && !holder.isCleared(); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(holder.isCleared());
        assertNull(holder.getRef());
        assertFalse(holder.refersTo(value));
        // A cleared holder does not match null either, so refersTo(null) cannot stand in for
        // isCleared.
        assertFalse(holder.refersTo(null));
    }

    /** RxBus: events of the type (and subtypes) after subscribing, one at a time from many threads. */
    @Test
    public void rxBusDeliversTypedEventsInOrderFromManyThreads() throws Exception {
        RxBus bus = RxBus.getDefault();
        // Posted before subscribing, so it must reach no subscriber: earlier events are not
        // replayed.
        bus.post("before");
        final List<String> texts = new ArrayList<>();
        final int[] numbers = {0};
        final AtomicInteger inside = new AtomicInteger();
        final AtomicBoolean overlap = new AtomicBoolean();
        // Subscribing to CharSequence also receives subtypes such as String and StringBuilder.
        Subscription s1 = bus.toObservable(CharSequence.class).subscribe(t -> texts.add(t.toString()));
        // inside counts deliveries in progress, and a value above 1 means two posts ran at once,
        // which sets overlap. Thread.yield widens that window. numbers is an array so the lambda
        // can increment it.
        Subscription s2 = bus.toObservable(Integer.class).subscribe(n -> {
            overlap.compareAndSet(false, inside.incrementAndGet() > 1);
            Thread.yield();
            numbers[0]++;
            inside.decrementAndGet();
        });
        bus.post("one");
        bus.post(new StringBuilder("two"));
        // Four threads post 20000 Integers each, 80000 in all. The non-atomic increment reaches
        // that total only if deliveries never overlap.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    bus.post(i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // After unsubscribing, the "after" post must reach neither list.
        s1.unsubscribe();
        s2.unsubscribe();
        bus.post("after");
        assertEquals(Arrays.asList("one", "two"), texts);
        assertFalse(overlap.get());
        assertEquals(80000, numbers[0]);
    }

    /** AttributeUtils: theme references ("?id"), and "@id" only for src and background. */
    @Test
    public void attributeUtilsReadsThemeReferences() throws Exception {
        // A layout from the app's resources whose root writes background and height as theme
        // references.
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources()
                .getLayout(R.layout.abc_activity_chooser_view_list_item);
        // Skips the start-document event so the attribute set reads the root element's attributes.
        while (parser.next() != XmlPullParser.START_TAG) {
            // to the root element
        }
        AttributeSet attrs = Xml.asAttributeSet(parser);
        assertEquals(R.attr.selectableItemBackground, AttributeUtils.getBackgroundThemeAttr(attrs));
        assertEquals(R.attr.dropdownListPreferredItemHeight,
                AttributeUtils.getThemeAttrByResId(attrs, android.R.attr.layout_height));
        // Attributes that are not written as a theme reference here give -1.
        assertEquals(-1, AttributeUtils.getThemeAttrByResId(attrs, android.R.attr.id));
        assertEquals(-1, AttributeUtils.getThemeAttrByResId(attrs, android.R.attr.minWidth));
        assertEquals(-1, AttributeUtils.getThemeAttrByResId(attrs, android.R.attr.text));
        assertEquals(R.attr.selectableItemBackground, AttributeUtils.getThemeAttrByName(attrs, ANDROID, "background"));
        assertEquals(-1, AttributeUtils.getThemeAttrByName(attrs, ANDROID, "id"));

        AttributeSet plain = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@color/colorPrimary").build();
        // A plain @color background is returned as that resource id.
        assertEquals(R.color.colorPrimary, AttributeUtils.getBackgroundThemeAttr(plain));
        AttributeSet color = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff0000").build();
        // A literal color names no resource, so -1.
        assertEquals(-1, AttributeUtils.getBackgroundThemeAttr(color));
    }

    /** Runs the task on the executor as a caller would and waits for its end on the main thread. */
    private void run(CallbackTask task) throws Exception {
        int before = finished.size();
        task.setListener(finished::add);
        task.runOn(executor);
        // Spins the main looper 20 ms at a time, at most 100 times, until the listener has added
        // the task.
        for (int i = 0; i < 100 && finished.size() == before; i++) {
            Host.run(20);
        }
        // Exactly one completion per run; a listener that fires twice or never fails here.
        assertEquals(before + 1, finished.size());
    }

    private static String decode(String encoded) {
        // Payloads are Base64 without line breaks, over UTF-8 JSON text.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
