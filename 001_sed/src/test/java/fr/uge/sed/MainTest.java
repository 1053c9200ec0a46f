package fr.uge.sed;

import static fr.uge.sed.StreamEditorTest.runMain;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What this part's program alone does; the rest is in the common StreamEditorTest. */
class MainTest {

  @Test
  void printsNothingForAMissingFile(@TempDir Path dir) {
    assertEquals("", runMain(dir.resolve("missing.txt").toString()));
  }
}
