package fr.uge.sed;

import static fr.uge.sed.StreamEditorTest.runMain;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** What this part's program alone does; the rest is in the common StreamEditorTest. */
class MainTest {

  @Test
  void rejectsAMissingArgument() {
    assertThrows(IllegalArgumentException.class, () -> runMain());
  }
}
