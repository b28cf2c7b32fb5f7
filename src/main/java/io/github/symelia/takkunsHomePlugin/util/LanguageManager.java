/*
 * Chooses Japanese or English message text for a player and fills in its arguments. The "language"
 * config value is parsed once into a Mode when the manager is built. AUTO resolves on each call
 * from the player's client locale, while JA and EN ignore the player. text picks the template for
 * a key from the chosen table and formats it with String.format, and a key missing from the table
 * is used as its own template.
 */
package io.github.symelia.takkunsHomePlugin.util;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class LanguageManager {
    public enum Mode {
        AUTO,
        JA,
        EN;

        /**
         * Null or unrecognised values fall back to AUTO; matching trims and ignores case, so " en
         * " gives EN.
         */
        public static Mode parse(String raw) {
            if (raw == null) return AUTO;
            try {
                return Mode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return AUTO;
            }
        }
    }

    public enum Language {
        JA,
        EN
    }

    private final Mode mode;

    public LanguageManager(JavaPlugin plugin) {
        // Read once, so later edits to the config are not seen by this instance.
        this.mode = Mode.parse(plugin.getConfig().getString("language", "AUTO"));
    }

    /**
     * The same prefix for every player and language; the section-sign pairs are Minecraft colour
     * codes.
     */
    public String prefix(Player player) {
        return "§7[§bHome§7] ";
    }

    public String guiTitle(Player player) {
        // The title text follows the player's language, with the same leading colour code in both.
        return language(player) == Language.JA ? "§1ホーム一覧" : "§1Home List";
    }

    public String text(Player player, String key, Object... args) {
        String template = switch (language(player)) {
            case JA -> ja(key);
            case EN -> en(key);
        };
        // Each %s takes the next argument, e.g. text(p, "home_not_set", 3) in English gives "HOME
        // 3 is not set."; extra arguments are ignored, and a %s with no argument throws
        // MissingFormatArgumentException.
        return String.format(template, args);
    }

    public String text(String key, Object... args) {
        // With no player, AUTO mode resolves to English.
        return text(null, key, args);
    }

    private Language language(Player player) {
        return switch (mode) {
            case JA -> Language.JA;
            case EN -> Language.EN;
            case AUTO -> {
                if (player == null) yield Language.EN;
                String locale = player.getLocale();
                // A client locale such as "ja_jp" gives Japanese; "en_us", any other locale, or
                // null gives English.
                yield locale != null && locale.toLowerCase(Locale.ROOT).startsWith("ja") ? Language.JA : Language.EN;
            }
        };
    }

    private String ja(String key) {
        return switch (key) {
            case "only_player" -> "プレイヤーのみ実行できます。";
            case "usage_home" -> "使い方: /home [1-5]";
            case "usage_sethome" -> "使い方: /sethome [1-5]";
            case "home_not_set" -> "HOME %s は未設定です。";
            case "world_not_found" -> "保存先のワールドが見つかりません。";
            case "teleport_start" -> "HOME %s にテレポートします。5秒間動かないでください。";
            case "countdown" -> "%s...";
            case "teleport_success" -> "テレポートしました。";
            case "teleport_fail" -> "テレポートに失敗しました。";
            case "cancel_move" -> "移動したため、テレポートをキャンセルしました。";
            case "cancel_damage" -> "ダメージを受けたため、テレポートをキャンセルしました。";
            case "cancel_generic" -> "テレポートをキャンセルしました。";
            case "set_home" -> "HOME %s を設定しました。";
            case "all_homes_set" -> "HOME が5つすべて設定されています。/home で管理してください。";
            case "delete_home" -> "HOME %s を削除しました。";
            case "home_name" -> "ホーム %s";
            case "no_home_set" -> "NO HOME SET";
            case "click_set" -> "- 現在地を保存";
            case "click_tp" -> "クリックでホームへテレポート";
            case "click_delete" -> "HOME %s を削除";
            case "close" -> "閉じる";
            case "click_close" -> "クリックで閉じる";
            // Unknown keys return the key itself, which is then formatted like a template.
            default -> key;
        };
    }

    /**
     * Carries the same keys as ja, with English text and the same placeholders.
     */
    private String en(String key) {
        return switch (key) {
            case "only_player" -> "Players only.";
            case "usage_home" -> "Usage: /home [1-5]";
            case "usage_sethome" -> "Usage: /sethome [1-5]";
            case "home_not_set" -> "HOME %s is not set.";
            case "world_not_found" -> "Target world not found.";
            case "teleport_start" -> "Teleporting to HOME %s. Do not move for 5 seconds.";
            case "countdown" -> "%s...";
            case "teleport_success" -> "Teleported successfully.";
            case "teleport_fail" -> "Teleport failed.";
            case "cancel_move" -> "Teleport cancelled because you moved.";
            case "cancel_damage" -> "Teleport cancelled because you took damage.";
            case "cancel_generic" -> "Teleport cancelled.";
            case "set_home" -> "Set HOME %s.";
            case "all_homes_set" -> "All 5 homes are already set. Use /home to manage them.";
            case "delete_home" -> "Deleted HOME %s.";
            case "home_name" -> "HOME %s";
            case "no_home_set" -> "NO HOME SET";
            case "click_set" -> "- Click to save your location";
            case "click_tp" -> "Click to teleport to your home";
            case "click_delete" -> "Click to delete HOME %s";
            case "close" -> "Close";
            case "click_close" -> "Click to close";
            default -> key;
        };
    }
}
