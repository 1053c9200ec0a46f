package fr.uge.sed;

import static fr.uge.sed.StreamEditorTest.runMain;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What this part's program alone does; the rest is in the common StreamEditorTest. */
class MainTest {

  @Test
  void rejectsAMissingArgumentOrFile(@TempDir Path dir) {
    assertThrows(IllegalArgumentException.class, () -> runMain());
    assertThrows(AssertionError.class, () -> runMain(dir.resolve("missing.txt").toString()));
  }
}
