/*
 * Runs file operations (delete, copy, move, symlink, list, size, create file or directory) and
 * arbitrary commands as external programs through the injected Runtime. Commands are passed as
 * argument arrays, so no shell splits or expands the paths. Each method starts the process, blocks
 * on waitFor, and maps the exit status to a Result: non-zero gives FAILURE with only the first
 * stderr line, and zero gives SUCCESS with null data or, for ls, du and doCommand, the full stdout
 * read by readOutput.
 */
package iapp.eric.utils.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LinuxShell {
    /**
     * Used to start every process; set once in the constructor and never replaced.
     */
    public final Runtime mShell;

    public LinuxShell(Runtime shell){
        mShell = shell;
    }

    public Result doDelete(String absPath) throws IOException, InterruptedException {
        // Each array element reaches rm as one argument, so a path with spaces stays whole; -r
        // lets directories be removed with their contents.
        String[] cmds = {"rm", "-r", absPath};
        Process progess = mShell.exec(cmds);
        Result result = new Result();

        // Blocks until rm exits; any non-zero exit code counts as failure.
        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            // Only the first stderr line is kept, and it is null if the program wrote nothing to
            // stderr.
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    public Result doRename(String absOldPath, String absNewPath) throws IOException, InterruptedException {
        // Delegates to mv, so if absNewPath is an existing directory the source is moved into it
        // rather than renamed.
        return doMv(absOldPath, absNewPath);
    }

    public Result doCopy(String absSrcPath, String absDstDir) throws IOException, InterruptedException{
        // -r copies directories recursively; the destination may be an existing directory to copy
        // into or a new path.
        String[] cmds = {"cp", "-r", absSrcPath, absDstDir};
        Process progess = mShell.exec(cmds);
        Result result = new Result();

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    public Result doMv(String absSrcPath, String absDstDir) throws IOException, InterruptedException{
        String[] cmds = {"mv", absSrcPath, absDstDir};
        Result result = new Result();
        Process progess = mShell.exec(cmds);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    public Result doLn(String absSrcPath, String absDstPath) throws IOException, InterruptedException {
        // Creates a symbolic link at absDstPath that points to absSrcPath, not the other way
        // round.
        String[] cmds = {"ln", "-s", absSrcPath, absDstPath};
        Process progess = mShell.exec(cmds);
        Result result = new Result();

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    public Result doLS(String absPath) throws IOException, InterruptedException{
        String[] cmds = {"ls", "-l", absPath};
        Result result = new Result();
        Process progess = mShell.exec(cmds);
        // Stdout is drained to end before waitFor, so a long listing cannot fill the pipe and
        // stall ls before it exits.
        String output = readOutput(progess);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            // Data holds all output lines joined with '\n', for example two entries give
            // "line1\nline2".
            result.data = output;
        }

        return result;
    }

    public Result doDU(String absPath) throws IOException, InterruptedException {
        // -s makes du print a single total line for the path instead of one per subdirectory.
        String[] cmds = {"du", "-s", absPath};
        Result result = new Result();
        Process progess = mShell.exec(cmds);
        String output = readOutput(progess);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = output;
        }

        return result;
    }

    public Result doCreateFile(String absPath) throws IOException, InterruptedException {
        // Touch also succeeds on an existing file, where it only updates the timestamp.
        String[] cmds = {"touch", absPath};
        Result result = new Result();
        Process progess = mShell.exec(cmds);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    public Result doCreateDir(String absPath) throws IOException, InterruptedException{
        // Without -p, mkdir fails if the parent is missing or the path already exists.
        String[] cmds = {"mkdir", absPath};
        Result result = new Result();
        Process progess = mShell.exec(cmds);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = null;
        }

        return result;
    }

    /**
     * Reads stdout until end of stream, so it returns only once the process closes its output;
     * empty output yields "".
     */
    private static String readOutput(Process process) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            // A separator goes only between lines, so "a","b" become "a\nb" with no trailing
            // newline.
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Cmd[0] is the program and the remaining elements are its arguments, with the same exit-code
     * mapping as the fixed commands.
     */
    public Result doCommand(String[] Cmd) throws IOException, InterruptedException{
        Result result = new Result();
        Process progess = mShell.exec(Cmd);
        String output = readOutput(progess);

        if (progess.waitFor() != 0) {
            result.type = Result.TYPE.FAILURE;
            //Failed!
            BufferedReader br = new BufferedReader(new InputStreamReader(progess.getErrorStream()));
            // Stderr is read only after the process has exited, and only its first line.
            result.data = br.readLine();
        } else {
            //Successful!
            result.type = Result.TYPE.SUCCESS;
            result.data = output;
        }

        return result;
    }
}
