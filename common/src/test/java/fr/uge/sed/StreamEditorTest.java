/*
 * Tests the StreamEditor behaviour both parts share: each test builds commands with lineDelete,
 * findAndDelete, substitute and andThen, wraps them in a StreamEditor, and compares the text it
 * writes. transform pushes a string through a LineNumberReader into a StringWriter, and runMain
 * captures what main prints by swapping System.out.
 */
package fr.uge.sed;

import static fr.uge.sed.StreamEditor.findAndDelete;
import static fr.uge.sed.StreamEditor.lineDelete;
import static fr.uge.sed.StreamEditor.substitute;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calls that both parts offer alike; this source is compiled and run in each part. */
class StreamEditorTest {

  private static String transform(StreamEditor editor, String input) throws IOException {
    var writer = new StringWriter();
    editor.transform(new LineNumberReader(new StringReader(input)), writer);
    return writer.toString();
  }

  /** Runs the part's program and returns what it printed. */
  static String runMain(String... args) {
    var out = System.out;
    var bytes = new ByteArrayOutputStream();
    // Autoflush and UTF-8 match the decoding of the captured bytes below.
    System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    try {
      StreamEditor.main(args);
    } finally {
      // Restored in finally so a main that throws does not leave later tests printing into this
      // buffer.
      System.setOut(out);
    }
    return bytes.toString(StandardCharsets.UTF_8);
  }

  @Test
  void mainPrintsTheFileWithoutItsSecondLine(@TempDir Path dir) throws IOException {
    // Mixes \r\n, \n and a missing final terminator; every kept line comes out ended by \n.
    var file = Files.writeString(dir.resolve("input.txt"), "one\r\ntwo\nthree");
    assertEquals("one\nthree\n", runMain(file.toString()));
    assertThrows(AssertionError.class, () -> runMain(dir.resolve("missing.txt").toString()));
  }

  @Test
  void lineDeleteDropsOnlyThatLine() throws IOException {
    assertEquals("a\nc\n", transform(new StreamEditor(lineDelete(2)), "a\nb\nc\n"));
    // Lines count from 1, as lineDelete(2) dropping "b" shows, so 0 is rejected.
    assertThrows(IllegalArgumentException.class, () -> lineDelete(0));
  }

  @Test
  void findAndDeleteDropsLinesWithAMatchAnywhere() throws IOException {
    var editor = new StreamEditor(findAndDelete(Pattern.compile("b+")));
    assertEquals("a\nc\n", transform(editor, "a\nxbbx\nc\n"));
  }

  @Test
  void substituteReplacesEveryMatchWithTheGroupsAndFlagsOfThePattern() throws IOException {
    // "alp" matches a.p with no group 1, so $1 is empty and it becomes "#", leaving "ha"; "TWO"
    // and "A.P" match case-insensitively.
    var editor = new StreamEditor(substitute(Pattern.compile("(two)|a.p", Pattern.CASE_INSENSITIVE), "#$1"));
    assertEquals("#ha #two\n# #TWO\n", transform(editor, "alpha two\nA.P TWO\n"));
  }

  @Test
  void andThenRunsOnTheTextPrintedWithTheSameLineNumber() throws IOException {
    var rewriteThenDelete = substitute(Pattern.compile("a"), "b").andThen(findAndDelete(Pattern.compile("b")))
        .andThen(lineDelete(3));
    assertEquals("c\n", transform(new StreamEditor(rewriteThenDelete), "a\nc\nd\n"));
    var deleteThenRewrite = lineDelete(1).andThen(substitute(Pattern.compile("^"), "x"));
    assertEquals("xb\n", transform(new StreamEditor(deleteThenRewrite), "a\nb\n"));
  }

  @Test
  void noCommandCopiesEveryLineEndedByNewline() throws IOException {
    var editor = new StreamEditor();
    assertEquals("a\nb\nc\n", transform(editor, "a\r\nb\nc"));
    assertThrows(NullPointerException.class, () -> editor.transform(null, new StringWriter()));
    assertThrows(NullPointerException.class,
        () -> editor.transform(new LineNumberReader(new StringReader("")), null));
  }
}
