/*
 * Checks how AdditionalProfile.Conditions.matches combines a season list with an hour window and a
 * month-day window. Either window may wrap: hours wrap past midnight and leave out the end hour,
 * and dates wrap past New Year and keep both end days.
 */
package com.taldeto.everfall.core.profile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;
import org.junit.jupiter.api.Test;

class AdditionalProfileTest {
  /**
   * Every instant falls in 2025 at minute zero, so only the month, day and hour vary.
   */
  private static LocalDateTime at(int month, int day, int hour) {
    return LocalDateTime.of(2025, month, day, hour, 0);
  }

  @Test
  void hourWindowWrapsPastMidnightWithExclusiveEnd() {
    // With no seasons listed and dates of 0 and 0, any season and any day pass, as the June 1
    // cases show.
    AdditionalProfile.Conditions night = new AdditionalProfile.Conditions(List.of(), 22, 4, 0, 0);
    assertTrue(night.matches("autumn", at(6, 1, 23)));
    assertTrue(night.matches("autumn", at(6, 1, 3)));
    assertFalse(night.matches("autumn", at(6, 1, 12)));
    assertFalse(night.matches("autumn", at(6, 1, 4)));
    AdditionalProfile.Conditions summerOnly =
        new AdditionalProfile.Conditions(List.of("summer"), 22, 4, 0, 0);
    assertFalse(summerOnly.matches("autumn", at(6, 1, 23)));
  }

  @Test
  void dateWindowWrapsPastNewYearWithInclusiveEnds() {
    AdditionalProfile.Conditions holidays =
        new AdditionalProfile.Conditions(List.of(), 0, 0, 1201, 115);
    assertTrue(holidays.matches("winter", at(12, 24, 12)));
    assertTrue(holidays.matches("winter", at(1, 10, 12)));
    assertTrue(holidays.matches("winter", at(1, 15, 12)));
    assertFalse(holidays.matches("winter", at(1, 16, 12)));
    assertFalse(holidays.matches("winter", at(6, 1, 12)));
  }
}
