// Backend stand-in for the app's servers (tests and the start command): radio, TV, video, podcasts.

final class Media {
    static void register() {
    }
}
