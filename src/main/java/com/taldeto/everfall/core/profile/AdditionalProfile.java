package com.taldeto.everfall.core.profile;

import java.time.LocalDateTime;
import java.util.List;

public record AdditionalProfile(
        String id,
        String name,
        /** Траектория движения. */
        Motion motion,
        /** Базовое число дополнительных частиц. */
        int maxParticles,
        float speed,
        float size,
        /** Определяет цвет частиц. */
        int color,
        Conditions conditions) {
    public enum Motion {
        FIREFLIES
    }

    public record Conditions(
            /** Допустимые профили. Пустой список означает отсутствие ограничения. */
            List<String> profiles,
            int startHour,
            int endHour,
            /** Начальная и конечная дата в формате {@code MMdd}. Нулевая начальная дата означает отсутствие ограничения. */
            int startDay,
            int endDay) {
        /**
         * Matches only if every check passes. An empty profile list accepts any main profile.
         * Equal start and end hours allow the whole day. The end hour is exclusive, so start 22
         * and end 4 allows hours 22–23 and 0–3.
         */
        public boolean matches(String mainProfile, LocalDateTime now) {
            if (!this.profiles.isEmpty() && !this.profiles.contains(mainProfile)) return false;

            int hour = now.getHour();
            // Интервал часов и дат может переходить через полночь или конец года.
            boolean hourAllowed = this.startHour == this.endHour
                    || (this.startHour < this.endHour ? hour >= this.startHour && hour < this.endHour
                    : hour >= this.startHour || hour < this.endHour);
            if (!hourAllowed) return false;
            if (this.startDay == 0) return true;
            // The date is encoded as MMdd, so March 5 becomes 305. Start 1201 with end 115 spans
            // the new year, and both ends are inclusive.
            int day = now.getMonthValue() * 100 + now.getDayOfMonth();
            return this.startDay <= this.endDay
                    ? day >= this.startDay && day <= this.endDay
                    : day >= this.startDay || day <= this.endDay;
        }
    }
}
