/*
 * Runs LinuxShell's file commands in a temporary folder. Each returns a Result whose type tells
 * success, and doLS puts its listing in data. The steps depend on one another's files, so their
 * order matters.
 */
package iapp.eric.utils.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import iapp.eric.utils.base.FileOperations;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinuxShellTest {

	@Test
	public void fileCommands() throws Exception {
		LinuxShell sh = new FileOperations(Runtime.getRuntime()).getLinuxShell();
		String d = Files.createTempDirectory("shell").toString();
		assertEquals(Result.TYPE.SUCCESS, sh.doCreateDir(d + "/a").type);
		assertEquals(Result.TYPE.SUCCESS, sh.doCreateFile(d + "/a/x.lrc").type);
		assertEquals(Result.TYPE.SUCCESS, sh.doCopy(d + "/a", d + "/b").type);
		assertEquals(Result.TYPE.SUCCESS, sh.doRename(d + "/b/x.lrc", d + "/b/y.lrc").type);
		// doLn makes z.lrc a symbolic link to b/y.lrc.
		assertEquals(Result.TYPE.SUCCESS, sh.doLn(d + "/b/y.lrc", d + "/z.lrc").type);
		assertTrue(Files.isSymbolicLink(new File(d, "z.lrc").toPath()));
		assertEquals(Result.TYPE.SUCCESS, sh.doLS(d).type);
		assertTrue(((String) sh.doLS(d).data).contains("z.lrc"));
		assertEquals(Result.TYPE.SUCCESS, sh.doLS("/").type);
		assertEquals(Result.TYPE.SUCCESS, sh.doDU(d).type);
		assertEquals(Result.TYPE.SUCCESS, sh.doDelete(d + "/a").type);
		// doCommand runs the argument array. It succeeds because b, a copy of a, survived the
		// deletion of a.
		assertEquals(Result.TYPE.SUCCESS, sh.doCommand(new String[] {"test", "-f", d + "/b/y.lrc"}).type);

		// Folder a was deleted above, so the move fails and data holds the error output.
		Result r = sh.doMv(d + "/a", d + "/c");
		assertEquals(Result.TYPE.FAILURE, r.type);
		assertTrue((String) r.data, ((String) r.data).contains("No such file"));
	}
}
