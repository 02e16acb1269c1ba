/*
 * Stores app data in Paper, a key-value store split into named books, with one nested object for
 * each group: the user, vaults and cached files, and shared content such as offices, the main
 * menu, the splash screen and traffic visibility. Every getter reads from storage each time it is
 * called, and every setter writes straight through, so nothing is kept in memory between calls.
 * Getters that take a default return that default when the key is absent, so callers get an empty
 * list or a new object instead of null.
 */
package lu.velvino.police

import io.paperdb.Book
import io.paperdb.Paper

import java.io.File

import lu.velvino.police.api.MainMenu
import lu.velvino.police.api.Office
import lu.velvino.police.api.SplashScreenMessage
import lu.velvino.police.helper.TrafficVisibility

class Cache {
    object User {
        const val USER = "user"

        @JvmStatic
        fun book(): Book {
            return Paper.book("user")
        }

        /**
         * Returns a new default User when nothing has been stored yet. Each read loads its own
         * object, so changes to it are kept only after it is assigned back.
         */
        @JvmStatic
        var user: lu.velvino.police.helper.User
            get() = book().read(USER, lu.velvino.police.helper.User())!!
            set(value) {
                book().write(USER, value)
            }
    }

    object Vault {
        private const val BOOK = "vault"
        private const val VAULTS = "vaults"
        private const val VAULTS_LOCAL = "vaults_local"
        private const val CACHED_FILES = "vault_cached"

        /**
         * Remote and local vault lists are kept under separate keys in the same book, so writing
         * one never replaces the other.
         */
        var vaults: List<lu.velvino.police.api.vault.Vault>
            get() = Paper.book(BOOK).read(VAULTS, emptyList<lu.velvino.police.api.vault.Vault>())!!
            set(value) {
                Paper.book(BOOK)
                    .write(VAULTS, value)
            }

        var vaultsLocal: List<lu.velvino.police.api.vault.Vault>
            get() = Paper.book(BOOK)
                .read(VAULTS_LOCAL, emptyList<lu.velvino.police.api.vault.Vault>())!!
            set(value) {
                Paper.book(BOOK)
                    .write(VAULTS_LOCAL, value)
            }

        // Stored in Paper's default book, not in the vault book
        var cachedFiles: Map<String, File>
            // Paper drops File's transient prefix length (read back, a path is no longer absolute): rebuild each from its path
            get() = Paper.book().read(CACHED_FILES, emptyMap<String, File>())!!.mapValues { File(it.value.path) }
            set(value) {
                Paper.book().write(CACHED_FILES, value)
            }
    }

    object Common {
        private const val OFFICES = "commissariats"
        private const val MAIN_MENU = "mainMenu"
        private const val SPLASH_SCREEN = "splash_screen"
        private const val TRAFFIC_VISIBILITY = "traffic_visibility_kt"

        @Deprecated("replaced by dynamic content")
        const val NEWS = "news"

        @JvmStatic
        fun book(): Book {
            return Paper.book("common")
        }

        @JvmStatic
        var offices: List<Office>
            get() = book().read(OFFICES, emptyList<Office>())!!
            set(value) {
                book().write(OFFICES, value)
            }

        @JvmStatic
        var mainMenu: MainMenu
            get() = book().read(MAIN_MENU, MainMenu())!!
            set(value) {
                book().write(MAIN_MENU, value)
            }

        /**
         * Unlike the other getters, this one returns null when no message has been stored.
         * Assigning null writes nothing, so a message stored earlier stays in place.
         */
        @JvmStatic
        var splashScreen: SplashScreenMessage?
            get() = book().read<SplashScreenMessage>(SPLASH_SCREEN)
            set(value) {
                value?.let { book().write(SPLASH_SCREEN, it) }
            }

        var trafficVisibility: TrafficVisibility
            get() = book().read(TRAFFIC_VISIBILITY, TrafficVisibility())!!
            set(value) {
                book().write(TRAFFIC_VISIBILITY, value)
            }
    }
}
