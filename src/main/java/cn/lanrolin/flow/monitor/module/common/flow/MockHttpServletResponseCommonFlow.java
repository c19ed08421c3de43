/*
 * Builds a Mockito HttpServletResponse that captures a download into a file under
 * target/flowMonitor, so flows that stream a file to the response can run outside a servlet
 * container. The requested path is resolved, its parent directories are created, and the File is
 * kept as temporary data mockFile. One answer object serves setHeader on the response and write
 * and flush on its output stream, keeping the bytes and any file name between calls.
 * getOutputStream returns that stubbed stream.
 */
package cn.lanrolin.flow.monitor.module.common.flow;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

/**模拟HttpServletResponse对象*/
public class MockHttpServletResponseCommonFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        String mockFilePath = flowContext.checkData("mockFilePath",String.class);
        // Example: mockFilePath "export/a.xlsx" with working directory /w gives
        // /w/target/flowMonitor/export/a.xlsx.
        File file = new File(System.getProperty("user.dir")+"/target/flowMonitor/"+mockFilePath);
        file.getParentFile().mkdirs();
        flowContext.putTemporaryData("mockFile",file);
        HttpServletResponseMockAnswer httpServletResponseMockAnswer = new HttpServletResponseMockAnswer(file);

        ServletOutputStream servletOutputStream = Mockito.mock(ServletOutputStream.class);
        // Only the three-argument write is routed to the answer; other write overloads on this
        // mock fall to Mockito's default do-nothing behaviour and are not captured.
        Mockito.doAnswer(httpServletResponseMockAnswer).when(servletOutputStream).write(Mockito.any(byte[].class), Mockito.anyInt(), Mockito.anyInt());
        Mockito.doAnswer(httpServletResponseMockAnswer).when(servletOutputStream).flush();

        HttpServletResponse httpServletResponse = Mockito.mock(HttpServletResponse.class);
        Mockito.doAnswer(httpServletResponseMockAnswer).when(httpServletResponse).setHeader(Mockito.anyString(),Mockito.anyString());
        Mockito.when(httpServletResponse.getOutputStream()).thenReturn(servletOutputStream);
        flowContext.putTemporaryInstanceData(httpServletResponse,HttpServletResponse.class);
    }

    @Override
    public String name() {
        return "模拟HttpServletResponse对象";
    }

    /**
     * State for one mocked response: baos accumulates written bytes, fileName is set from a
     * Content-Disposition header, and file is the default target.
     */
    private class HttpServletResponseMockAnswer implements Answer {
        private File file;
        private String fileName;
        private ByteArrayOutputStream baos = new ByteArrayOutputStream();

        public HttpServletResponseMockAnswer(File file){
            this.file = file;
        }

        /**
         * Dispatches on the invoked method name; any routed method other than write, flush or
         * setHeader throws IllegalArgumentException.
         */
        public Object answer(InvocationOnMock invocationOnMock) throws Throwable {
            String methodName = invocationOnMock.getMethod().getName();
            switch(methodName){
                case "write":{
                    byte[] buffer = (byte[]) invocationOnMock.getArguments()[0];
                    int offset = (int) invocationOnMock.getArguments()[1];
                    int length = (int) invocationOnMock.getArguments()[2];
                    baos.write(buffer,offset,length);
                }break;
                case "flush":{
                    // A name taken from Content-Disposition replaces the requested file name but
                    // keeps the same directory; each flush writes the whole buffer again, so
                    // repeated flushes overwrite the file rather than append.
                    File writeFile = null==fileName?file:new File(file.getParent()+"/"+fileName);
                    FileOutputStream fos = new FileOutputStream(writeFile);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                }break;
                case "setHeader":{
                    String headerName = (String) invocationOnMock.getArguments()[0];
                    String headerValue = (String) invocationOnMock.getArguments()[1];
                    // Other headers are ignored. Example: "attachment;
                    // filename*=UTF-8''report%20a.xlsx" yields "report%20a.xlsx", decoded to
                    // "report a.xlsx"; a value without '' is used whole as the name.
                    if("Content-Disposition".equals(headerName)){
                        //文件名位于两个单引号之后
                        int quoteIndex = headerValue.indexOf("''");
                        fileName = quoteIndex>=0?headerValue.substring(quoteIndex+2):headerValue;
                        fileName = URLDecoder.decode(fileName,"utf-8");
                    }
                }break;
                default:{
                    throw new IllegalArgumentException("不支持模拟该方法!方法名称:"+methodName);
                }
            }
            return null;
        }
    }
}
