/*
 * Tests u_2 in the roles its constructors set up: choosing a stream extractor by sniffing,
 * creating an extractor reflectively, reading and writing a reflected field, a two-way index with
 * property builders, a URL template, a view-model provider, a line reader with pushback, and an
 * audio stage chain. Each test builds u_2 through one constructor and then calls only the methods
 * of that role. The fields fieldS, fieldT and fieldU hold different things in each role, so each
 * assertion on them is read against its own setup.
 */
package android.support.v4.media.session;

import static org.junit.Assert.*;

import android.net.Uri;
import androidx.lifecycle.*;
import audioprocessing.AudioStage;
import extractor.*;
import functions.MultiFunction;
import java.io.*;
import java.util.*;
import org.junit.Test;

public class U2ExtractorAndBuilderTest {
    /**
     * A scripted extractor. sniff counts its calls, throws EOFException when want is 0, and
     * otherwise accepts only if the second peeked byte equals want. attached and released record
     * what u_2 did to it.
     */
    public static class Ex implements StreamExtractor {
        int want, sniffs, released; boolean attached;
        /**
         * Public boolean constructor so the reflective factory in extensionExtractor can find it;
         * true makes creation throw.
         */
        public Ex(boolean fail) { if (fail) throw new IllegalStateException(); }
        Ex(int want) { this.want = want; }
        public boolean sniff(ReadableInput in) throws IOException {
            sniffs++;
            if (want == 0) throw new EOFException();
            byte[] b = new byte[2];
            in.peek(b, 0, 2);
            return b[1] == want;
        }
        public List<?> sniffFailureDetails() { return List.of("fail-" + want); }
        public void attachOutput(ExtractorSink o) { attached = true; }
        public void release() { released++; }
    }

    /**
     * Feeds data's bytes as the read function; pos is the value that extractorSelection later
     * reads back through getPages.
     */
    static void prepare(u_2 u, int pos, String data) throws IOException {
        u.prepareExtractor(new ByteArrayInputStream(data.getBytes())::read, Uri.EMPTY, Map.of(), pos, -1, (id, t) -> null);
    }

    /**
     * The factory ignores the URI and headers and returns the same extractor array on every call.
     */
    static u_2 of(StreamExtractor... x) {
        return new u_2((ExtractorFactory) (uri, h) -> x);
    }

    @Test public void extractorSelection() throws IOException {
        Ex a = new Ex(9), b = new Ex(2);
        u_2 u = of(a, b);
        // Before any prepare, getPages reports -1.
        assertEquals(-1, u.getPages());
        // Trace: the bytes are 1 and 2. a wants 9 and rejects, b wants 2 and accepts, so b becomes
        // fieldT and is attached to the output.
        prepare(u, 100, "\1\2");
        assertEquals(100, u.getPages());
        assertTrue(u.fieldT == b && b.attached);
        // Once an extractor is chosen, a second prepare does not sniff again: b's count stays 1
        // despite the empty data, and only the position moves to 5.
        prepare(u, 5, "");
        assertEquals(5, u.getPages());
        assertEquals(1, b.sniffs);
        // A second release does not release b again, and the position falls back to -1.
        u.release();
        u.release();
        assertEquals(1, b.released);
        assertEquals(-1, u.getPages());
        // With a single extractor, u_2 takes it without sniffing: a's count stays at the 1 from
        // the first selection, though it wants 9.
        u = of(a);
        prepare(u, 0, "");
        assertSame(a, u.fieldT);
        assertEquals(1, a.sniffs);
        // All three reject: Ex(0) throws EOFException, Ex(3) sees byte 2, and a wants 9. The
        // message names every extractor by simple class name, but sniffFailures has no entry for
        // Ex(0), whose sniff threw.
        u = of(new Ex(0), new Ex(3), a);
        try {
            prepare(u, 0, "\1\2");
            fail();
        } catch (source.UnsupportedStreamException e) {
            assertEquals("None of the available extractors (Ex, Ex, Ex) could read the stream.", e.getMessage());
            assertEquals(List.of("fail-3", "fail-9"), e.sniffFailures);
        }
    }

    @Test public void extensionExtractor() {
        String ex = Ex.class.getName();
        // MultiFunction names Ex and a boolean parameter type. createExtractor passes its argument
        // to that constructor, so true lets Ex's IllegalStateException reach the caller unwrapped.
        u_2 u = new u_2(new MultiFunction(ex, boolean.class));
        assertTrue(u.createExtractor(false) instanceof Ex);
        assertThrows(IllegalStateException.class, () -> u.createExtractor(true));
        // A class that cannot be found yields null rather than an exception, and fieldT then
        // prints as true.
        u_2 missing = new u_2(new MultiFunction("no.Such"));
        assertNull(missing.createExtractor());
        assertEquals("true", missing.fieldT.toString());
        // A known class without a String constructor fails with a RuntimeException.
        assertThrows(RuntimeException.class, () -> new u_2(new MultiFunction(ex, String.class)).createExtractor());
    }

    public static class Holder { public String name = "a"; }

    @Test public void reflectiveField() throws Exception {
        Holder h = new Holder();
        // Field role: the target, the reflected field, its type and a trailing 0.
        // getAllFieldValues reads the field and setFieldValue writes it.
        u_2 u = new u_2(h, Holder.class.getField("name"), String.class, 0);
        assertEquals("a", u.getAllFieldValues());
        u.setFieldValue("b");
        assertEquals("b", h.name);
        // A target of the wrong type makes the reflective read fail; u_2 rethrows it as f0_2 with
        // a message naming the field and two types, keeping the IllegalArgumentException as cause.
        u_2 bad = new u_2(5, Holder.class.getField("name"), String.class, 0);
        RuntimeException e = assertThrows(androidx.fragment.app.f0_2.class, bad::getAllFieldValues);
        assertEquals("Failed to get value of field name of type java.lang.Integer on object of type java.lang.String",
                e.getMessage());
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    @Test public void indexAndBuilders() {
        // putIndex(3, a, b) stores count 3 for a, maps a to b in fieldS and b back to a in fieldT.
        // An unknown key counts 0.
        u_2 u = new u_2(21);
        u.putIndex(3, "a", "b");
        assertEquals(3, u.getCount("a"));
        assertEquals(0, u.getCount("z"));
        assertEquals(Map.of("a", "b"), u.fieldS);
        assertEquals(Map.of("b", "a"), u.fieldT);
        // The delta builder keeps the second value, 5000, as maxAllowedDelay. Built from the int
        // constructor with nothing set, each builder names all its missing properties in one
        // message.
        assertEquals(5000, new u_2(1000L, 5000L, Set.of(), 0).buildDelta().maxAllowedDelay);
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                assertThrows(IllegalStateException.class, () -> new u_2(0).buildDelta()).getMessage());
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, () -> new u_2(0).buildBackend()).getMessage());
    }

    @Test public void urlTemplate() {
        // Pieces alternate with identifier slots. "/" is followed by v1, "/seg-" by 42 padded
        // through %05d, "-" by 7, "_" by 1234 grouped through %,d, and "x" by a slot that adds
        // nothing here; ".m4s" closes the result.
        u_2 u = new u_2(List.of("/", "/seg-", "-", "_", "x", ".m4s"), List.of(1, 2, 3, 4, 5),
                List.of("", "%05d", "%d", "%,d", "%d"), 0);
        assertEquals("/v1/seg-00042-7_1,234x.m4s", u.formatTemplate(7, 42, 1234, "v1"));
    }

    static class M extends ViewModel { int cleared; protected void onCleared() { cleared++; } }
    static class M2 extends ViewModel {}

    @Test public void viewModels() {
        ViewModelStore store = new ViewModelStore();
        List<Object> keys = new ArrayList<>();
        // The keys list records what the factory's extras-taking method b sees under
        // ExtrasKeys.viewModelKey, which shows that u_2 calls b rather than a.
        y0_2 f = new y0_2() {
            public ViewModel a(Class<?> c) { return c == M.class ? new M() : new M2(); }
            public ViewModel b(Class<?> c, extras.Extras x) { keys.add(x.map.get(unnamed.ExtrasKeys.viewModelKey)); return a(c); }
        };
        u_2 p = new u_2(store, f);
        // The first request creates M under the default prefix plus M's canonical name. The second
        // returns the stored instance without calling the factory, so keys has one entry.
        M m = (M) p.getViewModel(M.class);
        assertSame(m, p.getViewModel(M.class));
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + M.class.getCanonicalName();
        assertEquals(List.of(key), keys);
        // Requesting M2 under M's key replaces the stored M, which is cleared exactly once.
        assertTrue(p.getViewModel(M2.class, key) instanceof M2);
        assertEquals(1, m.cleared);
        // An anonymous class has no canonical name, so no default key can be built and
        // IllegalArgumentException is thrown.
        assertThrows(IllegalArgumentException.class, () -> p.getViewModel(new ViewModel() {}.getClass()));
        Map<Object, Object> registry = new HashMap<>();
        // With u0_2 as the factory, the test expects the registry to map the returned model to
        // life.
        u_2 saved = new u_2(store, new u0_2("life", registry));
        assertEquals(Map.of(saved.getViewModel(M2.class, key), "life"), registry);
    }

    @Test public void lineReader() throws IOException {
        // Pushed-back lines come out first and untrimmed. Lines from the reader are trimmed, and
        // the blank first line is skipped.
        u_2 u = new u_2(new ArrayDeque<>(List.of("  pushed ")), new BufferedReader(new StringReader("  \n  a  \nb")));
        assertEquals("  pushed ", u.readLineOrThrow());
        assertEquals("a", u.readLineOrThrow());
        // readLineState is true while b remains and false once the reader is drained, after which
        // readLineOrThrow throws NoSuchElementException.
        assertTrue(u.readLineState());
        assertEquals("b", u.readLineOrThrow());
        assertFalse(u.readLineState());
        assertThrows(NoSuchElementException.class, u::readLineOrThrow);
    }

    @Test public void audioChain() {
        AudioStage s0 = new AudioStage() {}, s1 = new AudioStage() {};
        // fieldS is expected to hold the given stages followed by fieldT, a silence processor, and
        // fieldU, a speed processor, in that order.
        u_2 u = new u_2(new AudioStage[] {s0, s1});
        assertArrayEquals(new Object[] {s0, s1, u.fieldT, u.fieldU}, (Object[]) u.fieldS);
        assertTrue(u.fieldT instanceof audio.SilenceProcessor && u.fieldU instanceof audioprocessing.SpeedProcessor);
    }
}
