/*
 * Builds a Mockito MultipartFile backed by a test resource under src/test/resources/module, so
 * upload flows can run without an HTTP request. The file is read fully once, and the mock reports
 * its name, bytes, stream and size before being stored as temporary instance data.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.flow.monitor.domain.TestCaseFlow;
import cn.lanrolin.quickflow.domain.FlowContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.mockito.Mockito;
import org.springframework.web.multipart.MultipartFile;

/**模拟MultipartFile对象*/
public class MockMultipartFileCommonFlow implements TestCaseFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        String mockFilePath = flowContext.checkData("mockFilePath",String.class);
        File file = new File(System.getProperty("user.dir")+"/src/test/resources/module/"+mockFilePath);
        // A missing resource makes readAllBytes throw, which fails the flow.
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        MultipartFile mockMultipartFile = Mockito.mock(MultipartFile.class);
        // The form field name is always "file"; the original filename is the resource's own name.
        Mockito.when(mockMultipartFile.getName()).thenReturn("file");
        Mockito.when(mockMultipartFile.getOriginalFilename()).thenReturn(file.getName());
        Mockito.when(mockMultipartFile.getBytes()).thenReturn(bytes);
        // Every call returns the same stream instance, so a second reader finds it already
        // consumed.
        Mockito.when(mockMultipartFile.getInputStream()).thenReturn(bais);
        Mockito.when(mockMultipartFile.getSize()).thenReturn(file.length());
        flowContext.putTemporaryInstanceData(mockMultipartFile, MultipartFile.class);
    }

    @Override
    public String name() {
        return "模拟MultipartFile对象测试用例";
    }
}
