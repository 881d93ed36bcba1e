/*
 * Stand-in for the native library "KGPinkSlow" that FFmpegcmd loads: no build of it is served.
 * KGPinkSlow(String... args) runs the machine's ffmpeg with the given command line (args[0] is
 * "ffmpeg"), waits for it and returns its exit code.
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_elvonix_editor_slowvideomaker_FFmpegcmd_KGPinkSlow(JNIEnv *env, jclass cls,
                                                                                jobjectArray args) {
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    /* ffmpeg reads no input from the caller's stdin. */
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ) == 0) {
        waitpid(pid, &status, 0);
    }
    posix_spawn_file_actions_destroy(&actions);
    for (jsize i = 0; i < n; i++) {
        free(argv[i]);
    }
    free(argv);
    return status != -1 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
