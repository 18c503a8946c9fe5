// The stand-in game's start: java -cp "target/classes:target/lib/*" host.Launcher [WORLD.json]
// Runs host.Game inside the game class loader, so that the mods' mixins apply.
package host;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader() instanceof GameClassLoader game
                ? game : new GameClassLoader(Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("host.Game").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
